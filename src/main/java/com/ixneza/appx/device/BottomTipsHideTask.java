/*
 * Runnable that hides the flight-mode tips view; INVISIBLE keeps its space in the layout, unlike
 * GONE.
 */
package com.ixneza.appx.device;

import android.view.View;

class BottomTipsHideTask implements Runnable{

	final DeviceListFragment fragment;
	
	BottomTipsHideTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.flightModeTips.setVisibility(View.INVISIBLE);
	}

}
