/*
 * Records the "where" label's measured size on its first layout pass. ImageLayoutRunnable waits
 * for whereWidth and uses it to centre the label's margin.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;

class WhereLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ScannerFragment fragment;
	
	WhereLayoutListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that the size is taken only once and later layout passes leave it
		// unchanged.
		fragment.whereView.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
		fragment.whereWidth = fragment.whereView.getWidth();
		fragment.whereHeight = fragment.whereView.getHeight();
		Log.d("ScannerFragment",
				"mWhere width: " + String.valueOf(fragment.whereWidth));
		Log.d("ScannerFragment",
				"mWhere height: " + String.valueOf(fragment.whereHeight));
	}
}
