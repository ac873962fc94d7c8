/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment2 content with an EmptyFragment, drops mFindFragment, and raises the pager and then
 * the index scroll view.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceTwoListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().replace(R.id.home_Fragment2, new EmptyFragment()).commit();
        activity.mFindFragment=null;
        // Raised in this order so the index scroll view ends on top. A cancelled animation also
        // reaches this code, since cancel ends the animation.
        activity.mViewPager.bringToFront();
        activity.mIndexScrollView.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceTwoListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
