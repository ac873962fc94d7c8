/*
 * Done button on the found result: stops the repeating ring timer if one was started, then returns
 * to the search prompt.
 */
package com.ixneza.appx.device;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	
	final ScannerFragment fragment;
	
	DoneClickListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		if (fragment.timer != null) fragment.timer.cancel();
		fragment.showSearchPrompt();
	}
}
