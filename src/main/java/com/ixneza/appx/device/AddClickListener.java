/*
 * Forwards a click on the settings screen's add icon to the host callback's openAddDevice, through
 * the fragment's callback field.
 */
package com.ixneza.appx.device;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	AddClickListener(SettingFragment fragment) {
		this.fragment = fragment;	
	}
	
	@Override
	public void onClick(View v) {
		// Go to Add Fragment
		fragment.callback.openAddDevice();
	}    	
};
