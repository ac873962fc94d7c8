/*
 * Starts a firmware update through the host callback when the update button is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class FwUpdateClickListener implements View.OnClickListener {
	final SettingFragment fragment;

	FwUpdateClickListener(SettingFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.callback.startFirmwareUpdate();			
	}
	
}
