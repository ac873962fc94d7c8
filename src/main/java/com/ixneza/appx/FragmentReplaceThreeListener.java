/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment3 content with an EmptyFragment, drops mLastSeenFragment, and brings mFragment2
 * back on top.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceThreeListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        // Runs after a cancel as well, because cancelling an Animator also ends it; commit
        // schedules the swap rather than running it at once.
        fm.beginTransaction().replace(R.id.home_Fragment3, new EmptyFragment()).commit();
        activity.mLastSeenFragment=null;
        activity.mFragment2.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceThreeListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
