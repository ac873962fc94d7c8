package com.tornevo.ble;

public interface ScanEventListener {
    void onStart2();
    void onStop2();
    public void onDeviceFound(String deviceName, String deviceAddress, int rssi);

    void onFirmwareUpdateAvailable(String mac, boolean show);

    void onShouldBlockWatchdog(String mac, boolean show);

    void onConnectionReady(String mac);
    void onDisconnected(String mac);
    void onMessage(String mac);
    void onNotify(String mac);
    void onError(String mac);
    void onDataReceived(String mac, byte[] packet);
    void onValue(String mac, int value);

    void onLevelChanged(String mac, double levelValue);
    void onWarning(String mac);
    void onProgress(String mac, double progress);

    void onSelected(String mac);
    byte[] readBytes(String mac);
}
