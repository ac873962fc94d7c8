/*
 * Back button on the map page: hands control to the fragment's hidePage1.
 */
package com.ixneza.appx.device;

import android.view.View;

class Page1BackClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	Page1BackClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.hidePage1();
	}
}
