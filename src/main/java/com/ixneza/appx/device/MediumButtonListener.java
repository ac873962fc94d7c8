/*
 * Sets the settings fragment's sensitivity to level 1 when the medium text button is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class MediumButtonListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	MediumButtonListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(1);			
	}
}
