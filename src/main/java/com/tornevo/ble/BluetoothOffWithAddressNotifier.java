/*
 * When run, calls onBluetoothOff on the ConnectBluetooth's callback; no address is passed, so it
 * behaves as BluetoothOffNotifier.
 */
package com.tornevo.ble;

class BluetoothOffWithAddressNotifier
        implements Runnable {
    final ConnectBluetooth self;

    BluetoothOffWithAddressNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onBluetoothOff();
    }
}
