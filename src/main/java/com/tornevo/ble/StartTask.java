package com.tornevo.ble;

class StartTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    StartTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.listener.onSelected(this.key);
    }
}
