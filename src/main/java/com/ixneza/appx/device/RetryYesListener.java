/*
 * Dialog button listener for accepting a firmware retry; it logs, then starts the update again
 * through the fragment's startFirmwareUpdate.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

class RetryYesListener implements OnClickListener {

	final DeviceListFragment fragment;
	
	RetryYesListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.d("DeviceListFragment", "Retry!");
		fragment.startFirmwareUpdate();
	}

}
