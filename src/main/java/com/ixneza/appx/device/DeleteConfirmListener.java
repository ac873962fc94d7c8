/*
 * Dialog button listener for confirming a delete: it returns the host to its home panel first,
 * then has the fragment delete its device.
 */
package com.ixneza.appx.device;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteConfirmListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	DeleteConfirmListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.listener.restoreHomePanel();
		fragment.deleteDevice();

	}

}
