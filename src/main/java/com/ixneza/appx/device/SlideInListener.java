/*
 * Completes a page slide for SafeRangeFragment. The page is made visible and raised when the
 * animation starts, so it is drawn above the others while moving, and the fragment's currentPage
 * is set to this page only when the animation ends. CarouselCheckFragment's layers slide in the
 * same way, with no page to set.
 */
package com.ixneza.appx.device;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

class SlideInListener implements Animator.AnimatorListener {
	final SafeRangeFragment fragment;
	private final LinearLayout layout;
	private final int page;

	SlideInListener(SafeRangeFragment context, LinearLayout layout, int page) {
		fragment = context;
		this.layout = layout;
		this.page = page;
	}

	SlideInListener(CarouselCheckFragment context, LinearLayout layout) {
		this((SafeRangeFragment) null, layout, -1);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		layout.setVisibility(View.VISIBLE);
		layout.bringToFront();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (fragment != null)
			fragment.setCurrentPage(page);
	}
}
