package com.tornevo.ble;

class ConnectSuccessNotifier
        implements Runnable {
    final ConnectBluetooth self;

    ConnectSuccessNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onWarning(this.self.gatt.getDevice().getAddress());
    }
}
