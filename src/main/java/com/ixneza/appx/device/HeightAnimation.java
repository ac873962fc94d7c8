/*
 * Animates a view's layout height between zero and a target, growing when expanding and shrinking
 * otherwise, and sets the view to GONE once a shrink finishes.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {
	final SettingFragment fragment;
    private final int targetHeight;
    private final View targetView;
    private final boolean expanding;

    HeightAnimation(SettingFragment fragment, boolean expanding, int targetHeight, View view) {
        this.fragment = fragment;
        this.expanding = expanding;
        this.targetHeight = targetHeight;
        this.targetView = view;
    	
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	int newHeight;
    	// For a target of 180 at interpolated time 0.25, an expanding view is 45 px tall and a
    	// shrinking one is 135 px.
    	if (expanding)
    		newHeight = (int) (targetHeight * interpolatedTime);
    	else
    		newHeight = (int) (targetHeight * (1 - interpolatedTime));

    	targetView.getLayoutParams().height = newHeight;
    	targetView.requestLayout();
    			
    	if (interpolatedTime == 1 && !expanding)
    		targetView.setVisibility(View.GONE);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
