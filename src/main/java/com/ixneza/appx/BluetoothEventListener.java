/*
 * Scan listener for DeviceListActivity that keeps Bluetooth's on or off state in the activity's
 * static sRunning flag. When Bluetooth goes off, it also posts a notification with the activity's
 * off-message text. The held activity is used only to read that string.
 */
package com.ixneza.appx;

import android.util.Log;

import com.tornevo.ble.ScanEventListener;

/**
 * Reacts only to Bluetooth on and off; other callbacks are ignored and getPairKey returns null.
 */
class BluetoothEventListener implements ScanEventListener {
    final DeviceListActivity activity;

    @Override
    public void onDeviceFound(String deviceName, String deviceAddress, int rssi) {
    }

    @Override
    public void onFirmwareUpdateAvailable(String address, boolean show) {
    }

    @Override
    public void onPairKeyCreated(String address, byte[] pairKey) {
    }

    @Override
    public void onBluetoothOn() {
        Log.d("DeviceListActivity", "bluetoothTurnOn");
        // sRunning is static, so this flag is shared by every DeviceListActivity instance, not
        // just the one held here.
        DeviceListActivity.sRunning = true;
    }

    @Override
    public void onPaired(String address) {
    }

    @Override
    public void onBatteryLevel(String address, double value) {
    }

    @Override
    public void onRssiRead(String address, int rssi) {
    }

    @Override
    public void onBluetoothOff() {
        Log.d("DeviceListActivity", "bluetoothTurnOff");
        DeviceListActivity.sRunning = false;
        // The flag is cleared before the notification is built, so it is already false even if
        // reading the string or showing the notification throws.
        GeneralFunctions.showNotification("Appx", activity.getResources().getText(R.string.Text_BluetoothOffMsg).toString(), true);
    }

    @Override
    public void onUploadProgress(String address, double value) {
    }

    @Override
    public void onShouldBlockWatchdog(String address, boolean show) {
    }

    @Override
    public byte[] getPairKey(String address) {
        // No stored pair key is offered for any address.
        return null;
    }

    @Override
    public void onConnectFailed(String address) {
    }

    @Override
    public void onDisconnected(String address) {
    }

    @Override
    public void onConnected(String address) {
    }

    @Override
    public void onButtonPressed(String address) {
    }

    @Override
    public void onPrepareStarted(String address) {
    }

    @Override
    public void onPrepareFailed(String address) {
    }

    BluetoothEventListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
