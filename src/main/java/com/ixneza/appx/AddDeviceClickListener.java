/*
 * Forwards every click to the activity's onTypeSelected, passing along the clicked view.
 */
package com.ixneza.appx;

import android.view.View;

class AddDeviceClickListener implements View.OnClickListener {
	final AddDeviceActivity activity;

	AddDeviceClickListener(AddDeviceActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onTypeSelected(v);
	}
}
