/*
 * Animator listener for DeviceListActivity. It raises mFragment2 as the animation starts, so the
 * view draws over mFragment1 while moving, and makes mFragment1 invisible when the animation ends.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.view.View;

class HideFragment1ShowFragment2Listener implements android.animation.Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // INVISIBLE keeps the view's layout space; this also runs after a cancel.
        activity.mFragment1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        activity.mFragment2.bringToFront();
    }

    HideFragment1ShowFragment2Listener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
