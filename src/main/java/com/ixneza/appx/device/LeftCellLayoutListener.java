/*
 * One-shot layout listener that records the left-cell icon's size in slotX and slotY and its
 * window position in screenLocation, values LeftCellTouchListener later uses to centre its ring
 * animation.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class LeftCellLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	
	final DeviceListFragment fragment;
	
	private final ImageView icon;
	
	LeftCellLayoutListener(DeviceListFragment fragment, ImageView icon){
		this.fragment = fragment;
		this.icon = icon;
	}
	
	@Override
	public void onGlobalLayout() {
		// Removed first, so only the first completed layout, where width and height are real, is
		// recorded.
		icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		fragment.slotX = icon.getWidth();
		fragment.slotY = icon.getHeight();
		
		icon.getLocationInWindow(fragment.screenLocation);
		
		Log.d("DeviceListFragment", "Button Width: " + String.valueOf(fragment.slotX));
		Log.d("DeviceListFragment", "Button Height: " + String.valueOf(fragment.slotY));
		
		Log.d("DeviceListFragment", "Button X: " + String.valueOf(fragment.screenLocation[0]));
		Log.d("DeviceListFragment", "Button Y: " + String.valueOf(fragment.screenLocation[1]));

	}

}
