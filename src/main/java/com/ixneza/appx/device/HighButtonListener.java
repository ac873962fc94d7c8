/*
 * Sets the settings fragment's sensitivity to level 2 when the high text button is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class HighButtonListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	HighButtonListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(2);			
	}
};
