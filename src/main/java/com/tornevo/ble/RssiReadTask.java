/*
 * Holds an address and an RSSI value fixed at construction and, when run, passes both to
 * onRssiRead on the DeviceGattCallback's listener.
 */
package com.tornevo.ble;

class RssiReadTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;
    private final int value;

    RssiReadTask(DeviceGattCallback deviceGattCallback, String address, int rssi) {
        this.owner = deviceGattCallback;
        this.address = address;
        this.value = rssi;
    }

    @Override
    public void run() {
        this.owner.listener.onRssiRead(this.address, this.value);
    }
}
