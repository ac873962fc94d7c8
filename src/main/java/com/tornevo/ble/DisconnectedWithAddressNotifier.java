package com.tornevo.ble;

class DisconnectedWithAddressNotifier
        implements Runnable {
    final ConnectBluetooth self;

    DisconnectedWithAddressNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.self.callback.onStop2();
    }
}
