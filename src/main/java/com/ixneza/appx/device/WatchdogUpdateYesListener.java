/*
 * Dialog button listener for accepting the update offered while the watchdog is blocked; it logs,
 * then starts the firmware update.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

class WatchdogUpdateYesListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	WatchdogUpdateYesListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.d("DeviceListFragment", "Update!");
		fragment.startFirmwareUpdate();

	}

}
