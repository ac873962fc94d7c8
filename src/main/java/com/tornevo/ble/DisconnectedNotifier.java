package com.tornevo.ble;

class DisconnectedNotifier
        implements Runnable {
    final ConnectBluetooth self;

    DisconnectedNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.self.callback.onStop2();
    }
}
