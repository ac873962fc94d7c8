/*
 * Reports two firmware flags for one device to the owner's listener, both decided by parsing
 * owner.tiVersion as an integer and comparing it with 1506020. Both checks use the same threshold,
 * so the two flags always match: "1506019" gives true then true, "1506020" gives false then false.
 * The watchdog flag is always sent first, and a non-numeric version string makes Integer.valueOf
 * throw.
 */
package com.tornevo.ble;

import android.util.Log;

class FirmwareCheckTask implements Runnable {
    private final String deviceAddress;
    final DeviceGattCallback owner;

    FirmwareCheckTask(DeviceGattCallback deviceGattCallback, String deviceAddress) {
        this.owner = deviceGattCallback;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void run() {
        if (Integer.valueOf(this.owner.tiVersion).compareTo(Integer.valueOf("1506020")) < 0) {
            Log.d("AppxGattCallback", "shouldBlockWatchdogMode = true");
            this.owner.listener.onShouldBlockWatchdog(this.deviceAddress, true);
        } else {
            Log.d("AppxGattCallback", "shouldBlockWatchdogMode = false");
            this.owner.listener.onShouldBlockWatchdog(this.deviceAddress, false);
        }
        if (Integer.valueOf(this.owner.tiVersion).compareTo(Integer.valueOf("1506020")) < 0) {
            Log.d("AppxGattCallback", "appxFirmwareUpdateAvailable = true");
            this.owner.listener.onFirmwareUpdateAvailable(this.deviceAddress, true);
            return;
        }
        Log.d("AppxGattCallback", "appxFirmwareUpdateAvailable = false");
        this.owner.listener.onFirmwareUpdateAvailable(this.deviceAddress, false);
    }
}
