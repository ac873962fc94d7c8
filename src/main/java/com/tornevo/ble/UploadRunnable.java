/*
 * When run with an uploader present, writes one packet and reports the level writeNextPacket
 * returns as upload progress; with no uploader it does nothing.
 */
package com.tornevo.ble;

class UploadRunnable
        implements Runnable {
    final ConnectBluetooth self;

    UploadRunnable(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        if (this.self.uploader != null) {
            double level = this.self.uploader.writeNextPacket();

            this.self.callback.onUploadProgress(this.self.gatt.getDevice().getAddress(), level);
        }
    }
}
