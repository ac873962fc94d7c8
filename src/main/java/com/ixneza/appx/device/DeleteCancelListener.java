/*
 * Dialog button listener for declining a delete; it only cancels the dialog and leaves the device
 * and fragment untouched.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteCancelListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	DeleteCancelListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		
	}

}
