package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dismisses the retry dialog with no change.
 */
class RetryNoListener implements OnClickListener {

	final DeviceListFragment fragment;
	
	RetryNoListener(DeviceListFragment fragment2){
		fragment = fragment2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
