/*
 * Starts adding a new safe range from the list page. It runs only after the network and location
 * checks pass and a location fix exists, then clears the name field and opens the map page centred
 * on the last location.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;


class AddSafeRangeClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	AddSafeRangeClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		Log.d("SaferangeFragment", "Add Safe Range Clicked!");
		if (!fragment.checkNetwork()) return;
		if (!fragment.checkLocationEnabled()) return;
		// The new range starts at the current location, so nothing is added before the first fix.
		if (fragment.lastLocation == null) {
			Log.d("SaferangeFragment", "Current Locatino not ready! Add Safe Range Returned");
			return;
		}
		Log.d("SaferangeFragment", "Current Location ready! Show Map");
		// Cleared so that the save step appends a new SafeRange instead of overwriting
		// items[editIndex].
		fragment.editingItem = false;
		
		fragment.workNameInput.setText("");
		
		fragment.showPage1();
		fragment.showLocation(fragment.lastLocation, true, false);
	}
}
