/*
 * Sets the settings fragment's sensitivity to level 0 when the normal text button is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class NormalButtonListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	NormalButtonListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(0);			
	}
}
