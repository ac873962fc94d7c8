/*
 * Holds a device address from construction and, when run, passes it to onConnectFailed on the
 * DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class ConnectFailedTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    ConnectFailedTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onConnectFailed(this.address);
    }
}
