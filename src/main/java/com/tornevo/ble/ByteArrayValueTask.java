package com.tornevo.ble;

class ByteArrayValueTask implements Runnable {
    final DeviceGattCallback owner;
    private final String key;
    private final byte[] value;

    ByteArrayValueTask(DeviceGattCallback deviceGattCallback, String str, byte[] bArr) {
        this.owner = deviceGattCallback;
        this.key = str;
        this.value = bArr;
    }

    @Override
    public void run() {
        this.owner.listener.onDataReceived(this.key, this.value);
    }
}
