/*
 * Dialog button listener for declining the firmware update; it only cancels the dialog, so no
 * update starts.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FwUpdateCancelListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	FwUpdateCancelListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
	
}
