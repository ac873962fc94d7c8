package com.tornevo.ble;

class LegacyDeviceFoundTask implements Runnable {
    final LegacyScanCallback owner;
    private final String deviceName;
    private final String address;
    private final int rssi;

    LegacyDeviceFoundTask(LegacyScanCallback legacyScanCallback, String str, String str2, int i) {
        this.owner = legacyScanCallback;
        this.deviceName = str;
        this.address = str2;
        this.rssi = i;
    }

    @Override
    public void run() {
        this.owner.listener.onDeviceFound(this.deviceName, this.address, this.rssi);
    }
}
