/*
 * Back button of the scanner screen: asks the host to clear its current-fragment reference and
 * then close the last-seen view.
 */
package com.ixneza.appx.device;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final ScannerFragment fragment;
	
	BackClickListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.listener.clearCurrentFragment();
		fragment.listener.closeLastSeen();
	}
}
