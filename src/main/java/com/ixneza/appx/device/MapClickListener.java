/*
 * Forwards each tapped LatLng into showLocation, keeping the current zoom and setting the
 * reverseGeocode flag.
 */
package com.ixneza.appx.device;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {
	final SafeRangeFragment fragment;

	MapClickListener(SafeRangeFragment context) {
		fragment = context;
	}

	@Override
	public void onMapClick(LatLng location) {
		fragment.showLocation(location, false, true);
	}
}
