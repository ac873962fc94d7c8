package com.tornevo.ble;

class StringValueAltTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    StringValueAltTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.listener.onConnectionReady(this.key);
    }
}
