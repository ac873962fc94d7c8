/*
 * Animator listener for DeviceListActivity that raises mFragment2 above the view pager as the
 * animation starts and hides the pager when it ends.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.view.View;

class HidePagerShowFragment2Listener implements Animator.AnimatorListener{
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
        activity.mFragment2.bringToFront();
    }

    HidePagerShowFragment2Listener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
