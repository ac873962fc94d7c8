package com.tornevo.ble;

class DeviceFoundTask implements Runnable {
    final BleScanCallback owner;
    private final String deviceName;
    private final String address;
    private final int rssi;

    DeviceFoundTask(BleScanCallback bleScanCallback, String str, String str2, int i) {
        this.owner = bleScanCallback;
        this.deviceName = str;
        this.address = str2;
        this.rssi = i;
    }

    @Override
    public void run() {
        this.owner.listener.onDeviceFound(this.deviceName, this.address, this.rssi);
    }
}
