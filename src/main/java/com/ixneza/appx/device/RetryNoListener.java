/*
 * Dialog button listener for declining a firmware retry; it cancels the dialog, leaving the update
 * phase at 0 as the timeout tasks set it.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RetryNoListener implements OnClickListener {

	final DeviceListFragment fragment;
	
	RetryNoListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
