/*
 * Dialog button listener for declining the watchdog update offer; it only cancels the dialog and
 * leaves watchdogBlocked unchanged.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class WatchdogUpdateNoListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	WatchdogUpdateNoListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
