/*
 * Carries one scan hit from BleScanCallback's address-matching branch onto the UI thread, where
 * run passes the name, address and RSSI to the owner's listener.
 */
package com.tornevo.ble;

class DeviceFoundTask implements Runnable {
    final BleScanCallback owner;
    private final String deviceName;
    private final String address;
    private final int rssi;

    DeviceFoundTask(BleScanCallback bleScanCallback, String deviceName, String address, int rssi) {
        this.owner = bleScanCallback;
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        this.owner.listener.onDeviceFound(this.deviceName, this.address, this.rssi);
    }
}
