/*
 * Sets the settings fragment's sensitivity to level 2 when the high bar image is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class HighBarListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	HighBarListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(2);			
	}
};
