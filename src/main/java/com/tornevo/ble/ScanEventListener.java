/*
 * Callbacks for device events such as scan hits, firmware flags, connection state, pairing and
 * upload progress, most keyed by the device's MAC string. getPairKey is the only method that
 * returns a value; it asks the implementer for a device's key bytes.
 */
package com.tornevo.ble;

public interface ScanEventListener {
    void onBluetoothOn();
    void onBluetoothOff();
    public void onDeviceFound(String deviceName, String deviceAddress, int rssi);

    void onFirmwareUpdateAvailable(String mac, boolean show);

    void onShouldBlockWatchdog(String mac, boolean show);

    void onButtonPressed(String mac);
    void onConnected(String mac);
    void onPrepareFailed(String mac);
    void onDisconnected(String mac);
    void onConnectFailed(String mac);
    void onPairKeyCreated(String mac, byte[] pairKey);
    void onRssiRead(String mac, int rssi);

    void onUploadProgress(String mac, double progress);
    void onPrepareStarted(String mac);
    void onBatteryLevel(String mac, double level);

    void onPaired(String mac);
    byte[] getPairKey(String mac);
}
