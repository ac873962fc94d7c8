/*
 * Posted by startTiUpdate 30 s ahead; it reads a characteristic through whichever client
 * ConnectBluetooth holds in gatt when it runs.
 */
package com.tornevo.ble;

class WatchdogRunnable
        implements Runnable {
    final ConnectBluetooth self;

    WatchdogRunnable(ConnectBluetooth connectBluetooth) {
        this.self = connectBluetooth;
    }

    public void run() {
        GattHelper.readCharacteristicByUuid(this.self.gatt, "", "");
    }
}
