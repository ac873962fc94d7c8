package com.ixneza.appx;

import android.view.View;

/**
 * Brings the pages back once the add screen covers the emptied settings slot.
 */
class ShowDeviceListRunnable implements Runnable {
    final DeviceListActivity activity;

    ShowDeviceListRunnable(final DeviceListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mViewPager.setVisibility(View.VISIBLE);
        activity.mViewPager.bringToFront();
        activity.mIndexScrollView.bringToFront();
        activity.mSettingOpen = false;
    }
}
