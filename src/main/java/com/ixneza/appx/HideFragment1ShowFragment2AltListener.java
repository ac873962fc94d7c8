/*
 * Animator listener for DeviceListActivity. It raises mFragment2 when the animation starts, so
 * that view draws above mFragment1 throughout, and hides mFragment1 once the animation ends.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.view.View;

class HideFragment1ShowFragment2AltListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // INVISIBLE keeps the view's layout space, unlike GONE; a cancel also ends here.
        activity.mFragment1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        activity.mFragment2.bringToFront();
    }

    HideFragment1ShowFragment2AltListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
