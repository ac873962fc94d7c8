/*
 * Holds an address and a battery level fixed at construction and, when run, passes both to
 * onBatteryLevel on the DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class TiBatteryLevelTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;
    private final double value;

    TiBatteryLevelTask(DeviceGattCallback deviceGattCallback, String address, double value) {
        this.owner = deviceGattCallback;
        this.address = address;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.listener.onBatteryLevel(this.address, this.value);
    }
}
