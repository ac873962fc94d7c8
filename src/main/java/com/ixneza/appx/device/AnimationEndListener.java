package com.ixneza.appx.device;

import android.animation.Animator;

/**
 * Makes the page captured at construction the current one once the slide finishes.
 */
class AnimationEndListener implements Animator.AnimatorListener {
	
	private final int position;
	
	final SafeRangeFragment fragment;
	
	AnimationEndListener(SafeRangeFragment fragmentRef, int position) {
		this.fragment = fragmentRef;
		this.position = position;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A cancelled animation still reaches onAnimationEnd, so the page is set either way.
		fragment.setCurrentPage(position);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
