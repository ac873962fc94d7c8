package com.ixneza.appx;

import android.view.ViewTreeObserver;

/**
 * Once the type buttons have a height, puts each label under its icon: the top two thirds of a
 * button are left to the icon drawn by its background.
 */
class AddDeviceHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddDeviceActivity activity;

    AddDeviceHeightListener(AddDeviceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.keysButton.getHeight();
        if (height == 0) return;
        activity.keysButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.padding = height * 2 / 3;
        activity.applyPadding();
    }
}
