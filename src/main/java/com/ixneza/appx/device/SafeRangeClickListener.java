/*
 * Calls the host callback's openSafeRange with 500 and the stored settingFragment reference when
 * the safe range row is clicked.
 */
package com.ixneza.appx.device;

import android.view.View;

class SafeRangeClickListener implements View.OnClickListener {
	final SettingFragment fragment;

	SafeRangeClickListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Go to SafeRange Fragment
		fragment.callback.openSafeRange(500, fragment.settingFragment);
	}
};
