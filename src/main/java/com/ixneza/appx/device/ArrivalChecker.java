/*
 * Checks for arrival every 1500 ms for as long as selfRssiActive stays true. While the status
 * panel is closed and the connection is connecting or connected, it stops the carousel, plays the
 * luggage sound unless dndOn is set, and reports the arrival either by opening the status panel or
 * by a notification.
 */
package com.ixneza.appx.device;

import android.util.Log;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;

class ArrivalChecker implements Runnable {

    final DeviceListFragment fragment;

    ArrivalChecker(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.listener.isStatusOpen() &&
            (fragment.connectState == ConnectionState.CONNECTING ||
             fragment.connectState == ConnectionState.CONNECTED)) {
            Log.d("DeviceListFragment", "self read - arrived");
            fragment.setCarousel(false);

            if (!fragment.dndOn) {
                GeneralFunctions.playAlertSound(R.raw.luggage);
            } else {
                Log.d("DeviceListFragment", "DND is On, no sound!");
            }

            // Opening the status panel needs the app in front and the fragment resumed; otherwise
            // a notification carries the arrival text and passes dndOn along.
            if (GeneralFunctions.isAppInForeground() && fragment.isResumed()) {
                fragment.listener.openStatus(500, true);
            } else {
                GeneralFunctions.showNotificationWithAlert(
                        "Appx",
                        fragment.getResources().getString(R.string.Text_Carousel_ArrivedText3),
                        true,
                        fragment.dndOn);
            }
        }

        if (fragment.selfRssiActive) {
            // The arrival condition is checked again on every repost, not only once.
            fragment.postWhenViewReady(this, 1500);
        }
    }
}
