package com.tornevo.ble;

class EventTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    EventTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.listener.onDisconnected(this.key);
    }
}
