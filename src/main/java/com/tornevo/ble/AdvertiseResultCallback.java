/*
 * Receives the outcome of the advertisement that ConnectBluetooth.leaveFlightMode starts. On
 * success and on failure alike, it sets the adapter name back to the one saved before
 * leaveFlightMode replaced it. It also logs either the error code or the settings the advertiser
 * accepted.
 */
package com.tornevo.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

class AdvertiseResultCallback
        extends AdvertiseCallback {
    final ConnectBluetooth connectBluetooth;
    final String prevName;

    AdvertiseResultCallback(ConnectBluetooth connectBluetooth, String prevName) {
        this.connectBluetooth = connectBluetooth;
        this.prevName = prevName;
    }

    @Override
    public void onStartFailure(int errorCode) {
        Log.d("AppxConnectBluetooth", "onStartFailure = " + String.valueOf(errorCode));
        connectBluetooth.adapter.setName(prevName);
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settings) {
        Log.d("AppxConnectBluetooth", "onStartSuccess = " + settings.toString());
        connectBluetooth.adapter.setName(prevName);
    }
}
