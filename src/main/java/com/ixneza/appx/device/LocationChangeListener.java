/*
 * Feeds location provider events into SafeRangeFragment's shared fields. Each new fix becomes
 * lastLocation and marks location as available, while provider disable and enable toggle
 * locationAvailable, which checkLocationEnabled reads.
 */
package com.ixneza.appx.device;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

class LocationChangeListener implements LocationListener {
	final SafeRangeFragment fragment;

	LocationChangeListener(SafeRangeFragment context) {
		fragment = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		
		Log.d(SafeRangeFragment.TAG, "Long: " + String.valueOf(location.getLongitude()) + ", " +
				"Lat: " + String.valueOf(location.getLatitude()));
		
		Log.d(SafeRangeFragment.TAG, "Location: " + location.toString());
		
		// A fix proves location works even when no onProviderEnabled arrived first.
		fragment.locationAvailable = true;
		fragment.lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(SafeRangeFragment.TAG, "onProviderDisabled");
		fragment.locationAvailable = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(SafeRangeFragment.TAG, "onProviderEnabled");
		fragment.locationAvailable = true;
	}

	/**
	 * Status changes are ignored; only enable, disable and new fixes change the fragment's state.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
