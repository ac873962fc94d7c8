/*
 * Runs on the UI thread after a connection timeout. It tells the listener, reached through the
 * task's ConnectBluetooth, that connecting failed, and passes this client's device address.
 */
package com.tornevo.ble;

import android.bluetooth.BluetoothGatt;

class ConnectTimeoutCallback
        implements Runnable {
    final ConnectTimeoutTask task;
    private final BluetoothGatt gatt;

    ConnectTimeoutCallback(ConnectTimeoutTask task, BluetoothGatt gatt) {
        this.task = task;
        this.gatt = gatt;
    }

    public void run() {
        this.task.self.callback.onConnectFailed(this.gatt.getDevice().getAddress());
    }
}
