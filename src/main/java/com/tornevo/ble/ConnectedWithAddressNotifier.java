package com.tornevo.ble;

class ConnectedWithAddressNotifier
        implements Runnable {
    final ConnectBluetooth self;

    ConnectedWithAddressNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.self.callback.onStart2();
    }
}
