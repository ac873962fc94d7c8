/*
 * Holds an address and a progress value fixed at construction and, when run, passes both to
 * onUploadProgress on the DeviceGattCallback's listener field.
 */
package com.tornevo.ble;

class UploadProgressTask implements Runnable {
    final DeviceGattCallback owner;
    private final String address;
    private final double value;

    UploadProgressTask(DeviceGattCallback deviceGattCallback, String address, double value) {
        this.owner = deviceGattCallback;
        this.address = address;
        this.value = value;
    }

    @Override
    public void  run() {
        this.owner.listener.onUploadProgress(this.address, this.value);
    }
}
