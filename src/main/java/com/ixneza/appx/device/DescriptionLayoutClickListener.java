/*
 * Consumes clicks on the description layout and does nothing, so a tap there is not passed to an
 * enclosing clickable view.
 */
package com.ixneza.appx.device;

import android.view.View;

class DescriptionLayoutClickListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	DescriptionLayoutClickListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {		
		// do nothing
	}    	
}
