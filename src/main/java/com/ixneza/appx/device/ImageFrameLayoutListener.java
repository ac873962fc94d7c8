/*
 * Records the scanner image frame's size once, on the first layout pass, so that
 * ImageLayoutRunnable can fit the image to it.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;

class ImageFrameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ScannerFragment fragment;
	
	ImageFrameLayoutListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that later layout passes do not run this again. frameWidth stays 0
		// until this runs, which keeps the poller waiting.
		fragment.imageFrame.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
		fragment.frameWidth = fragment.imageFrame.getWidth();
		fragment.frameHeight = fragment.imageFrame.getHeight();
		Log.d("ScannerFragment",
				"mImage frame width: " + String.valueOf(fragment.frameWidth));
		Log.d("ScannerFragment",
				"mImage frame height: " + String.valueOf(fragment.frameHeight));
	}
}
