/*
 * Holds a device address from construction and, when run, passes it to onDisconnected on the
 * DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class DisconnectedTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    DisconnectedTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onDisconnected(this.address);
    }
}
