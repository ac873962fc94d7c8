/*
 * Hides the capture fragment's imageReviewMulti view when the animation it listens to ends,
 * keeping its layout space; start and repeat events are ignored.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndHider implements Animation.AnimationListener {
	final CaptureFragment fragment;
	
	AnimationEndHider(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.imageReviewMulti.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {	}

	@Override
	public void onAnimationStart(Animation animation) {	}
}
