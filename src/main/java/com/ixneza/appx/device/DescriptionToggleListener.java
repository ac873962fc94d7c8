/*
 * When the settings root is clicked while the description is visible, collapses it from its
 * current height over 500 ms; HeightAnimation sets it GONE at the end. Otherwise nothing happens.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.animation.Animation;

class DescriptionToggleListener implements View.OnClickListener {
	final SettingFragment fragment;
	
	DescriptionToggleListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.descriptionLayout.getVisibility() == View.VISIBLE) {
			// Shrink description
			Animation animation = fragment.createHeightAnimation(fragment.descriptionLayout, fragment.descriptionLayout.getHeight(), false, 500);
			fragment.descriptionLayout.startAnimation(animation);
		}				
	}    	
}
