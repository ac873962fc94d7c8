/*
 * Sets the settings fragment's sensitivity to level 1 when the medium bar image is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class MediumBarListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	MediumBarListener(SettingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setSensitivity(1);			
	}
}
