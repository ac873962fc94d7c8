/*
 * Animator listener for DeviceListActivity. It raises mFragment3 at the start, so it draws above
 * mFragment2 during the animation, and makes mFragment2 invisible at the end.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.view.View;

class HideFragment2ShowFragment3Listener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // INVISIBLE keeps the view's layout space; this also runs after a cancel.
        activity.mFragment2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        activity.mFragment3.bringToFront();
    }

    HideFragment2ShowFragment3Listener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
