package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dismisses the firmware update dialog with no change.
 */
class FwUpdateCancelListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	FwUpdateCancelListener(DeviceListFragment fragment2){
		fragment = fragment2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
	
}
