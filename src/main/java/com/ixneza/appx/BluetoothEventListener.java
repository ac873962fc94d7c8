package com.ixneza.appx;

import android.util.Log;

/**
 * Reacts only to Bluetooth on and off; other callbacks are ignored and b(String) returns null.
 */
class BluetoothEventListener implements com.a.a.d{
    final DeviceListActivity activity;

    @Override
    public void a(String arg0, String arg1, int arg2) {
    }

    @Override
    public void a(String arg0, boolean arg1) {
    }

    @Override
    public void a(String arg0, byte[] arg1) {
    }

    @Override
    public void a() {
        Log.d("DeviceListActivity", "bluetoothTurnOn");
        // The static flag is shared by all instances, not tied to this activity.
        DeviceListActivity.sRunning = true;
    }

    @Override
    public void a(String arg0) {
    }

    @Override
    public void a(String arg0, double arg1) {
    }

    @Override
    public void a(String arg0, int arg1) {
    }

    @Override
    public void b() {
        Log.d("DeviceListActivity", "bluetoothTurnOff");
        DeviceListActivity.sRunning = false;
        // Warns the user through a notification, built from the activity's string resources.
        GeneralFunctions.showNotification("Appx", activity.getResources().getText(R.string.Text_BluetoothOffMsg).toString(), true);
    }

    @Override
    public void b(String arg0, double arg1) {
    }

    @Override
    public void b(String arg0, boolean arg1) {
    }

    @Override
    public byte[] b(String arg0) {
        return null;
    }

    @Override
    public void c(String arg0) {
    }

    @Override
    public void d(String arg0) {
    }

    @Override
    public void e(String arg0) {
    }

    @Override
    public void f(String arg0) {
    }

    @Override
    public void g(String arg0) {
    }

    @Override
    public void h(String arg0) {
    }

    BluetoothEventListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
