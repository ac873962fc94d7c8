package com.tornevo.ble;

class NotifyTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    NotifyTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.listener.onNotify(this.key);
    }
}
