package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Opens the map to add a new safe range, falling back to the last known location when none is
 * selected.
 */
class AddSafeRangeClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	AddSafeRangeClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		Log.d("SaferangeFragment", "Add Safe Range Clicked!");
		if (!fragment.isServicesReady()) return;
		if (!fragment.isLocationEnabled()) return;
		// A selected location is kept as it stands; the current location is only used when nothing
		// is selected.
		if (fragment.selectedLocation == null) {
			// A latitude of 999 lies outside the valid range of -90 to 90, so it is treated as "no
			// fix yet".
			if (fragment.currentLocation.getLatitude() == 999) {
				Log.d("SaferangeFragment", "Current Locatino not ready! Add Safe Range Returned");
				return;
			}
			Log.d("SaferangeFragment", "Use Last Location");
			fragment.selectedLocation = new LatLng(fragment.currentLocation.getLatitude(), fragment.currentLocation.getLongitude());
		}
		Log.d("SaferangeFragment", "Current Location ready! Show Map");
		// Marks the entry as new, so saving appends it rather than overwriting editIndex.
		fragment.isEditEntry = false;
		
		fragment.nameInput.setText("");
		fragment.clearSearch();
		
		fragment.showMap(fragment.selectedLocation, true, false);
	}
}
