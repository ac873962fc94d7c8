/*
 * Runnable posted once the Dialog pairing result reads 1; tells the listener this address is
 * paired.
 */
package com.tornevo.ble;

class DialogPairedTask implements Runnable {
    final DeviceGattCallback owner;

    private final String deviceAddr;

    DialogPairedTask(DeviceGattCallback owner, String _deviceAddr) {
        this.owner = owner;
        deviceAddr = _deviceAddr;
    }

    @Override
    public void run() {
        owner.listener.onPaired(deviceAddr);
    }
}
