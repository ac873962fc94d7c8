package com.tornevo.ble;

class ProgressTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;
    private final double value;

    ProgressTask(DeviceGattCallback deviceGattCallback, String str, double d) {
        this.owner = deviceGattCallback;
        this.key = str;
        this.value = d;
    }

    @Override
    public void run() {
        this.owner.listener.onProgress(this.key, this.value);
    }
}
