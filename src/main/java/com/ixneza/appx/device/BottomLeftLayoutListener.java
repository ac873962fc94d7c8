/*
 * One-shot layout listener that stores the bottom-left icon's window position, height and width in
 * the fragment once the icon has been laid out.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;

class BottomLeftLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final DeviceListFragment fragment;
	
	BottomLeftLayoutListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
		// Fills the fragment's two-element array with the icon's x and y in window coordinates.
		fragment.bottomLeftIcon.getLocationInWindow(fragment.bottomLeftLocation);

		// Removed right away so later layout passes don't overwrite the stored values.
		fragment.bottomLeftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		fragment.bottomLeftButtonHeight = fragment.bottomLeftIcon.getHeight();
		fragment.bottomLeftButtonWidth = fragment.bottomLeftIcon.getWidth();
		
		Log.d("DeviceListFragment", "Bottom Left Button Width: " + String.valueOf(fragment.bottomLeftButtonWidth));
		Log.d("DeviceListFragment", "Bottom Left Button Height: " + String.valueOf(fragment.bottomLeftButtonHeight));

	}

}
