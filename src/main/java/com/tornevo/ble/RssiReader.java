package com.tornevo.ble;

class RssiReader
        implements Runnable {
    final ConnectBluetooth self;

    RssiReader(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        if (this.self.uploader != null) {
            double level = this.self.uploader.writeNextPacket();

            this.self.callback.onLevelChanged(this.self.gatt.getDevice().getAddress(), level);
        }
    }
}
