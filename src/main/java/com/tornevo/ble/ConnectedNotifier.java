package com.tornevo.ble;

class ConnectedNotifier
        implements Runnable {
    final ConnectBluetooth self;

    ConnectedNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.self.callback.onStart2();
    }
}
