/*
 * Dialog button listener for declining flight mode; it cancels the dialog and changes no fragment
 * state.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FlightModeNoListener implements OnClickListener {

	final DeviceListFragment fragment;
	
	FlightModeNoListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
