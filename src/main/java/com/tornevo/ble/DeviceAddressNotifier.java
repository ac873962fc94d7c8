package com.tornevo.ble;

class DeviceAddressNotifier
        implements Runnable {
    final ConnectBluetooth self;

    DeviceAddressNotifier(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        this.self.callback.onWarning(this.self.gatt.getDevice().getAddress());
    }
}
