package com.ixneza.appx.callback;

/**
 * Told the address found for the place a tag was last seen.
 */
public interface AddressListener {
    void onLocationUpdated(String address);
}
