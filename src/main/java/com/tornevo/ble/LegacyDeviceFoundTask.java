/*
 * Carries one scan hit from LegacyScanCallback's address-matching branch, with the device's own
 * name, onto the UI thread, where run passes the name, address and RSSI to the owner's listener.
 */
package com.tornevo.ble;

class LegacyDeviceFoundTask implements Runnable {
    final LegacyScanCallback owner;
    private final String deviceName;
    private final String address;
    private final int rssi;

    LegacyDeviceFoundTask(LegacyScanCallback legacyScanCallback, String deviceName, String address, int rssi) {
        this.owner = legacyScanCallback;
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        this.owner.listener.onDeviceFound(this.deviceName, this.address, this.rssi);
    }
}
