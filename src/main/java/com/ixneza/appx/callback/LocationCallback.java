package com.ixneza.appx.callback;

/**
 * Told the address found for a point on the map.
 */
public interface LocationCallback {
    void setAddress(String address, boolean showTitle);
}
