/*
 * Holds a device address from construction and, when run, passes it to onButtonPressed on the
 * DeviceGattCallback's listener, as ButtonPressedTask does.
 */
package com.tornevo.ble;

class ButtonPressedAltTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;

    ButtonPressedAltTask(DeviceGattCallback deviceGattCallback, String address) {
        this.owner = deviceGattCallback;
        this.address = address;
    }

    @Override
    public void run() {
        this.owner.listener.onButtonPressed(this.address);
    }
}
