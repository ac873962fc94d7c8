package com.tornevo.ble;

class DoubleValueTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;
    private final double value;

    DoubleValueTask(DeviceGattCallback deviceGattCallback, String str, double d) {
        this.owner = deviceGattCallback;
        this.key = str;
        this.value = d;
    }

    @Override
    public void  run() {
        this.owner.listener.onLevelChanged(this.key, this.value);
    }
}
