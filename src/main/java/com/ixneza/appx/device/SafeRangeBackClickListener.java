/*
 * Back button of the safe-range screen: asks the host to close the safe-range view.
 */
package com.ixneza.appx.device;

import android.view.View;

class SafeRangeBackClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	SafeRangeBackClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.host.closeSafeRange();
	}
}
