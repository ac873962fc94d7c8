/*
 * When run, calls onBluetoothOn on the ConnectBluetooth's callback; no address is passed, exactly
 * as in BluetoothOnNotifier.
 */
package com.tornevo.ble;

class BluetoothOnWithAddressNotifier
        implements Runnable {
    final ConnectBluetooth self;

    BluetoothOnWithAddressNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onBluetoothOn();
    }
}
