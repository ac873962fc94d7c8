/*
 * Holds a device address from construction and, when run, passes it to onButtonPressed on the
 * DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class ButtonPressedTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    ButtonPressedTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onButtonPressed(this.address);
    }
}
