package com.tornevo.ble;

class CommandTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    CommandTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.listener.onError(this.key);
    }
}
