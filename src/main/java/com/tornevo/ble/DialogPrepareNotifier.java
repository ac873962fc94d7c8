/*
 * When run, reads the address from the ConnectBluetooth's gatt device at that moment and passes it
 * to onPrepareStarted.
 */
package com.tornevo.ble;

class DialogPrepareNotifier
        implements Runnable {
    final ConnectBluetooth self;

    DialogPrepareNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onPrepareStarted(this.self.gatt.getDevice().getAddress());
    }
}
