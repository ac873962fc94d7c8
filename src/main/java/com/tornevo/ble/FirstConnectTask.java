/*
 * Holds a device address from construction and, when run, passes it to onPaired on the
 * DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class FirstConnectTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    FirstConnectTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onPaired(this.address);
    }
}
