package com.ixneza.appx.device;

import android.animation.Animator;

/**
 * Removes the list entry at the index captured at construction, so the index must still be valid
 * once the animation finishes.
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
		// Runs on end only; a cancelled animation still reaches onAnimationEnd, so cancelling also
		// removes the entry.
		fragment.removeAt(position);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
