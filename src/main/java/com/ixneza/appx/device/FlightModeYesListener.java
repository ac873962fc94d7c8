/*
 * Dialog button listener for accepting flight mode; it only calls the fragment's enterFlightMode
 * and does not cancel the dialog itself.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FlightModeYesListener implements OnClickListener {

	final DeviceListFragment fragment;
	
	FlightModeYesListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		
		fragment.enterFlightMode();
	}

}
