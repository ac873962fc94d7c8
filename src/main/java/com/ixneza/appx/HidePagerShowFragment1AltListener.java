/*
 * Animator listener for DeviceListActivity. It raises mFragment1 at the start, so it draws above
 * the view pager while animating, and makes the pager invisible at the end.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.view.View;

class HidePagerShowFragment1AltListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // INVISIBLE keeps the pager's layout space; this also runs after a cancel.
        activity.mViewPager.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        activity.mFragment1.bringToFront();
    }

    HidePagerShowFragment1AltListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
