/*
 * Find button: closes the last-seen view at once, then opens the find view 600 ms later through
 * DelayedFindRunnable on the fragment's handler.
 */
package com.ixneza.appx.device;

import android.view.View;

class FindClickListener implements View.OnClickListener {
	
	final ScannerFragment fragment;
	
	FindClickListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.listener.closeLastSeen();
		fragment.handler.postDelayed(new DelayedFindRunnable(this), 600);
	}
}
