/*
 * Consumes clicks on the sensitivity layout and does nothing, so they do not reach an enclosing
 * clickable view.
 */
package com.ixneza.appx.device;

import android.view.View;

class SensitivityLayoutClickListener implements View.OnClickListener {
	final SettingFragment fragment;

	SensitivityLayoutClickListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
};
