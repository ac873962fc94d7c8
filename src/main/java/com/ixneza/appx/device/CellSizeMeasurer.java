/*
 * Records the left cell image's width and height in the settings fragment after a layout pass. It
 * removes itself before reading, so it runs once, and the refresh runnable waits for cellHeight to
 * become nonzero.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;

class CellSizeMeasurer implements ViewTreeObserver.OnGlobalLayoutListener {
	final SettingFragment fragment;
	
	CellSizeMeasurer(SettingFragment fragment) {
		this.fragment = fragment;    		
	}
	
	@Override
	public void onGlobalLayout() {
		fragment.leftCellImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		fragment.cellWidth  = fragment.leftCellImage.getWidth();
		fragment.cellHeight = fragment.leftCellImage.getHeight();
		
		Log.d("SettingFragment", "cell width: " + String.valueOf(fragment.cellWidth));
		Log.d("SettingFragment", "cell height: " + String.valueOf(fragment.cellHeight));
		
	}
};
