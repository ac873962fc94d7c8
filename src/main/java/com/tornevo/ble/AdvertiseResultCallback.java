package com.tornevo.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

class AdvertiseResultCallback
        extends AdvertiseCallback {
    final ConnectBluetooth connectBluetooth;

    AdvertiseResultCallback(ConnectBluetooth connectBluetooth) {
        this.connectBluetooth = connectBluetooth;
    }

    @Override
    public void onStartFailure(int errorCode) {
        Log.d("AppxConnectBluetooth", "onStartFailure = " + String.valueOf(errorCode));
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settings) {
        Log.d("AppxConnectBluetooth", "onStartSuccess = " + settings.toString());
    }
}
