package com.tornevo.ble;

import android.util.Log;

/**
 * The Dialog twin of FirmwareCheckTask: the version is the last seven characters of the 2a26
 * firmware revision, and the firmware shipped for Dialog tags is 1506180.
 */
class DialogVersionTask implements Runnable {
    private final String deviceAddress;
    final DeviceGattCallback owner;

    DialogVersionTask(DeviceGattCallback deviceGattCallback, String deviceAddress) {
        this.owner = deviceGattCallback;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void run() {
        String version = this.owner.dialogVersion;
        boolean old = Integer.valueOf(version.substring(Math.max(0, version.length() - 7))).compareTo(Integer.valueOf("1506180")) < 0;
        Log.d("AppxGattCallback", "shouldBlockWatchdogMode = " + old);
        this.owner.listener.onShouldBlockWatchdog(this.deviceAddress, old);
        Log.d("AppxGattCallback", "appxFirmwareUpdateAvailable = " + old);
        this.owner.listener.onFirmwareUpdateAvailable(this.deviceAddress, old);
    }
}
