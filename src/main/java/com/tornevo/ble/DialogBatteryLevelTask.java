package com.tornevo.ble;

/**
 * Carries the battery level computed from the Dialog battery byte, passing it with the address to
 * the listener's battery level callback.
 */
class DialogBatteryLevelTask implements Runnable {
    final DeviceGattCallback owner;

    private final String deviceAddr;
    private final double value;

    DialogBatteryLevelTask(DeviceGattCallback owner, String _deviceAddr, double _value) {
        this.owner = owner;
        deviceAddr = _deviceAddr;
        value = _value;
    }

    @Override
    public void run() {
        owner.listener.onBatteryLevel(deviceAddr, value);
    }
}
