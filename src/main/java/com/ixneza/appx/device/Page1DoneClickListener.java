/*
 * Done button on the map page: moves on to the naming page through showPage2.
 */
package com.ixneza.appx.device;

import android.view.View;

class Page1DoneClickListener implements View.OnClickListener {
	
	final SafeRangeFragment fragment;
	
	Page1DoneClickListener(SafeRangeFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.showPage2();
	}
}
