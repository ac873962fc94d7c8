/*
 * Forwards each LatLng delivered to a into showLocation, keeping the current zoom and setting the
 * reverseGeocode flag.
 */
package com.ixneza.appx.device;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.e {
	final SafeRangeFragment fragment;

	MapClickListener(SafeRangeFragment context) {
		fragment = context;
	}

	@Override
	public void a(LatLng location) {
		fragment.showLocation(location, false, true);
	}
}
