/*
 * Sets the settings fragment's sensitivity to level 0 when the normal bar image is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class NormalBarListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	NormalBarListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(0);			
	}
}
