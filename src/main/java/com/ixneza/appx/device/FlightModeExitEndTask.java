/*
 * Runnable that finishes leaving flight mode by hiding its layout and background, then showing the
 * flight-mode tips.
 */
package com.ixneza.appx.device;

import android.view.View;

class FlightModeExitEndTask implements Runnable{

	final DeviceListFragment fragment;
	
	FlightModeExitEndTask(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.flightModeLayout.setVisibility(View.INVISIBLE);
		fragment.flightModeBackground.setVisibility(View.INVISIBLE);
		
		fragment.showFlightModeTips();
	}
	
}
