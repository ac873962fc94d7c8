/*
 * A TimerTask that ConnectBluetooth.connect hands to the GATT callback's connection timer. When it
 * runs, it logs the device name and disconnects the client it captured. It then posts
 * ConnectTimeoutCallback to the activity's UI thread to report the failure.
 */
package com.tornevo.ble;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.util.TimerTask;

class ConnectTimeoutTask
        extends TimerTask {
    private final BluetoothGatt gatt;
    final ConnectBluetooth self;

    ConnectTimeoutTask(ConnectBluetooth connectBluetooth, BluetoothGatt gatt) {
        this.self = connectBluetooth;
        this.gatt = gatt;
    }

    public void run() {
        Log.d("AppxConnectBluetooth", "connection task is running = " + this.gatt.getDevice().getName());

        this.gatt.disconnect();
        this.self.activity.runOnUiThread(new ConnectTimeoutCallback(this, this.gatt));
    }
}
