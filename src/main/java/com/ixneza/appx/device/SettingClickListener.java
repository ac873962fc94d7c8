/*
 * Click listener that asks the host to open the settings screen, passing the fragment's
 * fragmentSelf reference.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class SettingClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	SettingClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.listener.openSetting(500, fragment.fragmentSelf);
	}

}
