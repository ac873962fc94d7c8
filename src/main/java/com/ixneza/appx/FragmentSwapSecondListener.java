/*
 * Acts only when an animation ends: it puts an empty fragment into the home_Fragment2 container,
 * raises mFragment1 and resets the activity's name/icon state. The other three callbacks do
 * nothing.
 */
package com.ixneza.appx;

import android.animation.Animator;
import android.app.FragmentManager;

import com.ixneza.appx.device.EmptyFragment;

class FragmentSwapSecondListener implements Animator.AnimatorListener{
    final DeviceListActivity activity;

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        FragmentManager fm = activity.getFragmentManager();
        // Frees the name/icon screen after its exit and shows fragment 1 (settings) again.
        fm.beginTransaction().replace(R.id.home_Fragment2, new EmptyFragment()).commit();
        activity.mFragment1.bringToFront();
        // Clearing both the reference and the flag means the activity no longer treats the
        // name/icon panel as open.
        activity.mNameIconFragment = null;
        activity.mNameIconOpen = false;
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    FragmentSwapSecondListener(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }
}
