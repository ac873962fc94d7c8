/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment2 content with an EmptyFragment, brings mFragment1 on top, and resets both the
 * safe-range fragment reference and its open flag.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceSafeRangeListener implements android.animation.Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().replace(R.id.home_Fragment2, new EmptyFragment()).commit();
        activity.mFragment1.bringToFront();
        // Reference and flag are cleared together so the activity never sees the panel as open
        // without a fragment. This runs after a cancel as well.
        activity.mSafeRangeFragment = null;
        activity.mSafeRangeOpen=false;
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceSafeRangeListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
