package com.ixneza.appx;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's geocoder (an online service): every point has the address
 * "Street at LAT, LNG", with four decimals.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    public static String addressOf(double latitude, double longitude) {
        return String.format(Locale.UK, "Street at %.4f, %.4f", latitude, longitude);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, addressOf(latitude, longitude));
        return Collections.singletonList(address);
    }
}
