/*
 * Dismiss button on the lost result: returns the scanner screen to its initial search prompt.
 */
package com.ixneza.appx.device;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final ScannerFragment fragment;
	
	DismissClickListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.showSearchPrompt();
	}
}
