package com.ixneza.appx;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Feeds the phone's location to the pages and to the open panels that show it.
 */
class DeviceLocationListener implements LocationListener {
    final DeviceListActivity activity;

    DeviceLocationListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.mCurrentLocation = location;
        activity.updateFragmentLocations(location);
        activity.restartOpenFeatures();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // onResume shows the location-off alert.
        activity.mLocationReady = true;
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
