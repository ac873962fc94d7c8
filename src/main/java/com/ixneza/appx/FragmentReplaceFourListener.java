/*
 * Animator listener for DeviceListActivity that acts only when an animation ends. It replaces the
 * home_Fragment1 content with an EmptyFragment and raises the view pager and then the index scroll
 * view.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentReplaceFourListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().replace(R.id.home_Fragment1, new EmptyFragment()).commit();
        // Order matters: each bringToFront puts its view on top, so the index scroll view ends up
        // above the pager. This also runs after a cancel, since cancel ends the animation.
        activity.mViewPager.bringToFront();
        activity.mIndexScrollView.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentReplaceFourListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
