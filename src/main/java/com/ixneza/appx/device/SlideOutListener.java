package com.ixneza.appx.device;

import android.animation.Animator;

/**
 * Ends a layer's slide out of CarouselCheckFragment: the search layer is on top again.
 */
class SlideOutListener implements Animator.AnimatorListener {
	final CarouselCheckFragment owner;

	SlideOutListener(CarouselCheckFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.layerSearch.bringToFront();
	}
}
