/*
 * After the first layout pass, fixes the sensitivity description at 1.2 times its measured height
 * and hides it, so later expansions have a target. A measured 155 px gives 155 * 12 / 10 = 186 px
 * in integer math.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

class DescriptionHeightMeasurer implements ViewTreeObserver.OnGlobalLayoutListener {
	final SettingFragment fragment;
	
	DescriptionHeightMeasurer(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first, so the measuring and hiding happen once.
		fragment.descriptionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		// Measure description height
		fragment.descriptionHeight = fragment.descriptionLayout.getMeasuredHeight() * 12 / 10;
		fragment.descriptionLayout.getLayoutParams().height = fragment.descriptionHeight;
		Log.d("SettingFragment", "Desc Height: " + String.valueOf(fragment.descriptionHeight));
		fragment.descriptionLayout.setVisibility(View.GONE);                
	}    	
}
