/*
 * Runs 500 ms after the waiter's startScan call and connects through the fragment's bluetooth
 * client.
 */
package com.ixneza.appx.device;

class BluetoothScanStarter implements Runnable {

    final BluetoothConnectWaiter parent;

    BluetoothScanStarter(BluetoothConnectWaiter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.bluetoothClient.connect();
    }
}
