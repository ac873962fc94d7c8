package com.ixneza.appx.device;

import android.view.View;

/**
 * Hides the flight mode overlay and then shows the exit tips.
 */
class FlightModeExitEndTask implements Runnable{

	final DeviceListFragment fragment;
	
	FlightModeExitEndTask(DeviceListFragment fragment2){
		fragment = fragment2;
	}
	
	@Override
	public void run() {
		fragment.flightModeLayout.setVisibility(View.INVISIBLE);
		fragment.flightModeBackground.setVisibility(View.INVISIBLE);
		
		fragment.showFlightModeTips();
	}
	
}
