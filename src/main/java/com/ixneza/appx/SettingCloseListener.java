package com.ixneza.appx;

import android.animation.Animator;

/**
 * Closes the settings panel: as FragmentReplaceFourListener, then clears its open flag.
 */
class SettingCloseListener extends FragmentReplaceFourListener {

    @Override
    public void onAnimationEnd(Animator arg0) {
        super.onAnimationEnd(arg0);
        activity.mSettingOpen = false;
    }

    SettingCloseListener(final DeviceListActivity activity) {
        super(activity);
    }
}
