/*
 * Posted on the device list fragment, it retries every 500 ms until bluetoothClient exists, then
 * acts once. A pending flight-mode switch is ended on the client first, then cleared in appxData
 * and saved. With flight mode off it starts a scan and, 500 ms later through BluetoothScanStarter,
 * a connect; with flight mode still on it closes the client and drops it.
 */
package com.ixneza.appx.device;

import android.util.Log;

import com.ixneza.appx.GeneralFunctions;

class BluetoothConnectWaiter implements Runnable {

    final DeviceListFragment fragment;

    BluetoothConnectWaiter(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Waits until the bluetooth client is available. Once it is, leaves flight
     * mode if that was requested, then either starts a scan (followed by a
     * connect after a short delay) or closes the client.
     */
    @Override
    public void run() {
        if (fragment.bluetoothClient != null) {
            Log.d("DeviceListFragment", "mAppxConnectBluetooth ok now!");

            // Both flags must be set; flight mode on without a switch in progress skips this block
            // and reaches the close branch below.
            if (fragment.flightModeOn && fragment.flightModeSwitching) {
                try {
                    Log.d("DeviceListFragment", "Leave Flight Mode!");
                    // A failure here is only logged; the flags and the saved record are still
                    // cleared below.
                    fragment.bluetoothClient.leaveFlightMode();
                } catch (Exception ex) {
                    Log.d("DeviceListFragment", "Leave Flight Mode Failed! Error: " + ex.getMessage());
                }

                fragment.appxData.setFlightModeOn(false);

                GeneralFunctions.saveRecord(fragment.appxData);

                Log.d("DeviceListFragment", "Turn Flight Mode Flag off!");

                fragment.flightModeOn = false;
                fragment.flightModeSwitching = false;
            }

            // The flag is read again after the block above, so a finished switch falls through to
            // scanning.
            if (!fragment.flightModeOn) {
                Log.d("DeviceListFragment", "(BT On) Scan!");
                fragment.bluetoothClient.startScan();
                fragment.handler.postDelayed(new BluetoothScanStarter(this), 500);
            } else {
                fragment.bluetoothClient.close();
                fragment.bluetoothClient = null;
            }
        } else {
            Log.d("DeviceListFragment", "mAppxConnectBluetooth still null, waiting");
            // Waiting goes through postWhenViewReady, while the delayed connect below uses the
            // handler directly.
            fragment.postWhenViewReady(this, 500);
        }
    }
}
