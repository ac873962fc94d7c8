/*
 * When run, calls onBluetoothOn on the callback of the ConnectBluetooth it was built with.
 */
package com.tornevo.ble;

class BluetoothOnNotifier
        implements Runnable {
    final ConnectBluetooth self;

    BluetoothOnNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onBluetoothOn();
    }
}
