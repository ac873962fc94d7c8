package com.ixneza.appx.callback;

import com.ixneza.appx.ConnectionState;

/**
 * Fed the tag's signal strength and connection state while a panel listens.
 */
public interface RssiListener {
    void onRssiUpdate(int rssi, ConnectionState state);
}
