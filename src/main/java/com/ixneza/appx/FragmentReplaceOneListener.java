/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment1 content with an EmptyFragment, raises the pager and index scroll view, and marks
 * the last-seen panel closed.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceOneListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().replace(R.id.home_Fragment1, new EmptyFragment()).commit();
        // The index scroll view is raised last, so it sits above the pager. Because a cancel also
        // ends the animation, mLastSeenOpen is cleared in that case too.
        activity.mViewPager.bringToFront();
        activity.mIndexScrollView.bringToFront();
        activity.mLastSeenOpen=false;
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceOneListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
