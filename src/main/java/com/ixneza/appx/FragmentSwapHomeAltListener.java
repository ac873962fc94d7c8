package com.ixneza.appx;

import android.animation.Animator;

/**
 * Closes the status (carousel) panel: as FragmentReplaceFourListener, then clears its open flag.
 */
class FragmentSwapHomeAltListener extends FragmentReplaceFourListener {

    @Override
    public void onAnimationEnd(Animator arg0) {
        super.onAnimationEnd(arg0);
        activity.mStatusOpen = false;
    }

    FragmentSwapHomeAltListener(final DeviceListActivity activity) {
        super(activity);
    }
}
