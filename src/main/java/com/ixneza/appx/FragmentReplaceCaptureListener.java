/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment2 content with an EmptyFragment, brings mFragment1 back on top, and drops the
 * mCaptureFragment reference.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceCaptureListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        // Animator.cancel also ends the animation, so this cleanup runs after a cancel too; commit
        // schedules the replacement rather than running it at once.
        fm.beginTransaction().replace(R.id.home_Fragment2, new EmptyFragment()).commit();

        activity.mFragment1.bringToFront();
        activity.mCaptureFragment=null;
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceCaptureListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
