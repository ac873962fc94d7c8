package com.ixneza.appx;

import android.util.Log;

import com.tornevo.ble.ScanEventListener;

/**
 * Reacts only to Bluetooth on and off; other callbacks are ignored and readBytes returns null.
 */
class BluetoothEventListener implements ScanEventListener {
    final DeviceListActivity activity;

    @Override
    public void onDeviceFound(String arg0, String arg1, int arg2) {
    }

    @Override
    public void onFirmwareUpdateAvailable(String arg0, boolean arg1) {
    }

    @Override
    public void onDataReceived(String arg0, byte[] arg1) {
    }

    @Override
    public void onStart2() {
        Log.d("DeviceListActivity", "bluetoothTurnOn");
        // The static flag is shared by all instances, not tied to this activity.
        DeviceListActivity.sRunning = true;
    }

    @Override
    public void onSelected(String arg0) {
    }

    @Override
    public void onProgress(String arg0, double arg1) {
    }

    @Override
    public void onValue(String arg0, int arg1) {
    }

    @Override
    public void onStop2() {
        Log.d("DeviceListActivity", "bluetoothTurnOff");
        DeviceListActivity.sRunning = false;
        // Warns the user through a notification, built from the activity's string resources.
        GeneralFunctions.showNotification("Appx", activity.getResources().getText(R.string.Text_BluetoothOffMsg).toString(), true);
    }

    @Override
    public void onLevelChanged(String arg0, double arg1) {
    }

    @Override
    public void onShouldBlockWatchdog(String arg0, boolean arg1) {
    }

    @Override
    public byte[] readBytes(String arg0) {
        return null;
    }

    @Override
    public void onError(String arg0) {
    }

    @Override
    public void onNotify(String arg0) {
    }

    @Override
    public void onDisconnected(String arg0) {
    }

    @Override
    public void onConnectionReady(String arg0) {
    }

    @Override
    public void onWarning(String arg0) {
    }

    @Override
    public void onMessage(String arg0) {
    }

    BluetoothEventListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
