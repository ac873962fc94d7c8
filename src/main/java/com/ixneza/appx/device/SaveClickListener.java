package com.ixneza.appx.device;

import android.view.View;

/**
 * Delegates saving to the fragment.
 */
class SaveClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	SaveClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.showPage2();
	}
}
