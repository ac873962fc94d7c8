/*
 * Holds a device address and, when run, passes it to onPaired on the listener, the same call
 * FirstConnectTask makes.
 */
package com.tornevo.ble;

class SecondConnectTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    SecondConnectTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }


    @Override
    public void run() {
        this.owner.listener.onPaired(this.address);
    }
}
