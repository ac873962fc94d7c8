package com.ixneza.appx.device;

import android.animation.Animator;
import android.view.View;

class SingleModeInListener implements Animator.AnimatorListener {
	final CaptureFragment fragment;
	
	SingleModeInListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationStart(Animator animation) {
    	// The review panel is shown and raised as it starts to slide in over the preview.
    	fragment.singleModeReview.setVisibility(View.VISIBLE);
    	fragment.singleModeReview.bringToFront();
    }

}
