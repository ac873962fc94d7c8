/*
 * Reconnect button on the device list: only when the state is DISCONNECTED and bluetooth is on, it
 * starts a scan and connects straight away, with no 500 ms delay in between.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

import com.ixneza.appx.ConnectionState;

class ReconnectClickListener implements View.OnClickListener {

    final DeviceListFragment fragment;

    ReconnectClickListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.connectState == ConnectionState.DISCONNECTED &&
            fragment.bluetoothOn) {
            Log.d("DeviceListFragment", "try to reconnect");
            fragment.bluetoothClient.startScan();
            fragment.bluetoothClient.connect();
        }
    }
}
