/*
 * When run, calls onBluetoothOff on the callback held by the ConnectBluetooth it was built with.
 */
package com.tornevo.ble;

class BluetoothOffNotifier
        implements Runnable {
    final ConnectBluetooth self;

    BluetoothOffNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onBluetoothOff();
    }
}
