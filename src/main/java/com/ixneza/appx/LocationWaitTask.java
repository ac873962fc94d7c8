/*
 * Polls every 200 ms on DeviceListActivity's handler until mLocationServiceOn is true, then builds
 * the fragments once and stops rescheduling.
 */
package com.ixneza.appx;

import android.util.Log;

class LocationWaitTask implements Runnable {
   final DeviceListActivity activity;

   LocationWaitTask(DeviceListActivity devicelistactivity) {
      super();
      activity = devicelistactivity;
   }

   @Override
   public void run() {
      if (activity.mLocationServiceOn) {
         // The float product scales the text: a measured size of 40 gives fragments 36.
         activity.initFragments((float) 0.9D * activity.mMeasuredTextSize);
         return;
      }
      Log.d("DeviceListActivity", "Wait for 6.0 Location Off Alert Closed");
      activity.mHandler.postDelayed(this, 200L);
   }
}
