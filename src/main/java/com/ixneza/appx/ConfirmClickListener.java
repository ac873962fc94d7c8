/*
 * Click handler for AddDeviceActivity whose click only calls the activity's exitActivity, so all
 * leaving logic stays there.
 */
package com.ixneza.appx;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
   final AddDeviceActivity activity;

   ConfirmClickListener(AddDeviceActivity adddeviceactivity) {
      super();
      activity = adddeviceactivity;
   }

   @Override
   public void onClick(View view) {
      activity.exitActivity();
   }
}
