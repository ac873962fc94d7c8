/*
 * Holds a device address from construction and, when run, passes it to onConnected on the
 * DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class ConnectedTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    ConnectedTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onConnected(this.address);
    }
}
