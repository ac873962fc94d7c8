/*
 * Click listener on the flight-mode icon that asks the fragment to exit flight mode, with no state
 * check here.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class FlightModeIconClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	FlightModeIconClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		fragment.exitFlightMode();

	}

}
