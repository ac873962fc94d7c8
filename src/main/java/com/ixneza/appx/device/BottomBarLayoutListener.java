/*
 * One-shot layout listener that stores the bottom bar's height in the fragment's slotZ and passes
 * it to the hosting DeviceListActivity as the index margin.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.ixneza.appx.DeviceListActivity;

class BottomBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final DeviceListFragment fragment;
	
	private final LinearLayout layout;
	
	BottomBarLayoutListener(DeviceListFragment fragment, LinearLayout layout){
		this.fragment = fragment;
		this.layout = layout;
	}
	
	@Override
	public void onGlobalLayout() {
		// Unregistering first makes this run once, on the first layout pass, when the height is
		// real rather than zero.
		layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		fragment.slotZ = layout.getHeight();
		((DeviceListActivity)fragment.getActivity()).setIndexMargin(fragment.slotZ);
		Log.d("DeviceListFragment", "Bottom Bar Height: " + String.valueOf(fragment.slotZ));
	}

}
