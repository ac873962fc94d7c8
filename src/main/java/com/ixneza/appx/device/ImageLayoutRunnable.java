/*
 * Sizes the scanner image and places the "where" label once both the frame and the label have been
 * measured, retrying every 200 ms until then. It finishes by showing the search prompt.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.widget.FrameLayout;

class ImageLayoutRunnable implements Runnable {
	
	final ScannerFragment fragment;
	
	ImageLayoutRunnable(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void run() {
		// A zero width means the matching layout listener has not fired yet, so the fragment's
		// poller is reposted.
		if (fragment.frameWidth == 0 || fragment.whereWidth == 0) {
			fragment.handler.postDelayed(fragment.layoutPoller, 200);
		} else {
			float ratio;
			float xRatio;
			float yRatio;
			if (fragment.category.equals("keys") || fragment.category.equals("wallet")) {
				ratio = 1.4689265f; // width / height
				xRatio = 0.103846155f;
				yRatio = 0.20338982f;
			} else {
				ratio = 1.3266833f;
				xRatio = 0.10338346f;
				yRatio = 0.2817955f;
			}
			// Fits the image inside the frame at the given ratio. Example: a 1000x600 frame with
			// ratio 1.4689265 gives 680.8 > 600, so the height is 600 and the width is round(600 *
			// 1.4689265) = 881.
			if (fragment.frameWidth / ratio > fragment.frameHeight) {
				fragment.imageHeight = fragment.frameHeight;
				fragment.imageWidth = Math.round(fragment.frameHeight * ratio);
			} else {
				fragment.imageWidth = fragment.frameWidth;
				fragment.imageHeight = Math.round(fragment.frameWidth / ratio);
			}
			Log.d("ScannerFragment", "ratio : " + String.valueOf(ratio));
			Log.d("ScannerFragment", "mImageWidth: " + String.valueOf(fragment.imageWidth));
			Log.d("ScannerFragment", "mImageHeight: " + String.valueOf(fragment.imageHeight));
			fragment.scannerImage.getLayoutParams().width = fragment.imageWidth;
			// The label margins below are derived from the fitted image size. With width 881 and
			// xRatio 0.103846155, the right margin is round(0.396 * 881) = 349 minus half the
			// label width; with height 600 and yRatio 0.20338982, the bottom margin is 178.
			fragment.scannerImage.getLayoutParams().height = fragment.imageHeight;
			
			((FrameLayout.LayoutParams) fragment.whereView.getLayoutParams()).rightMargin = Math.round((0.5f - xRatio) * fragment.imageWidth) - fragment.whereWidth / 2;
			((FrameLayout.LayoutParams) fragment.whereView.getLayoutParams()).bottomMargin = Math.round((0.5f - yRatio) * fragment.imageHeight);
			
			fragment.showSearchPrompt();
		}
	}
}
