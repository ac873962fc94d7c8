/*
 * When its animator ends, hides the capture fragment's single mode review view and clears
 * singleMode, which lets CaptureCancelListener cancel capture again. Cancel, repeat and start
 * events do nothing.
 */
package com.ixneza.appx.device;

import android.animation.Animator;
import android.view.View;

class ViewHideAnimatorListener implements Animator.AnimatorListener {
	final CaptureFragment fragment;
	
	ViewHideAnimatorListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
    	fragment.singleModeReview.setVisibility(View.INVISIBLE);
        fragment.singleMode = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationStart(Animator animation) { }

}
