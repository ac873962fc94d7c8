package com.tornevo.ble;

class IntValueTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;
    private final int value;

    IntValueTask(DeviceGattCallback deviceGattCallback, String str, int i) {
        this.owner = deviceGattCallback;
        this.key = str;
        this.value = i;
    }

    @Override
    public void run() {
        this.owner.listener.onValue(this.key, this.value);
    }
}
