/*
 * Feeds rssiListener every 1500 ms while receivingRssi stays true, passing the current state and
 * either the fragment's rssi when CONNECTED or -999 as a no-reading value otherwise.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.ConnectionState;

class ConnectionStatusUpdater implements Runnable {

    final DeviceListFragment fragment;

    ConnectionStatusUpdater(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.connectState == ConnectionState.CONNECTED) {
            fragment.rssiListener.onRssiUpdate(fragment.rssi, fragment.connectState);
        } else {
            fragment.rssiListener.onRssiUpdate(-999, fragment.connectState);
        }

        if (fragment.receivingRssi) {
            fragment.postWhenViewReady(this, 1500);
        }
    }
}
