package com.tornevo.ble;

class SelectTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;

    SelectTask(DeviceGattCallback deviceGattCallback, String str) {
        this.owner = deviceGattCallback;
        this.key = str;
    }


    @Override
    public void run() {
        this.owner.listener.onSelected(this.key);
    }
}
