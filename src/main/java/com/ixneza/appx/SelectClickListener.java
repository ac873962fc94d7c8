/*
 * Select-button handler for AddDeviceActivity. In CHANGE mode it returns the chosen deviceType to
 * the caller and closes. In any other mode it opens SearchScreenActivity for a result with request
 * code 1, passing the general text size and the chosen type.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SelectClickListener implements View.OnClickListener {
   final AddDeviceActivity activity;

   SelectClickListener(AddDeviceActivity adddeviceactivity) {
      super();
      activity = adddeviceactivity;
   }

   @Override
   public void onClick(View view) {
      if (activity.mode == ListChangeType.CHANGE) {
         Intent dataReturn = new Intent();
         Bundle bundle = new Bundle();
         bundle.putString("Selected", activity.deviceType);
         dataReturn.putExtras(bundle);
         // RESULT_FIRST_USER marks a selection; the caller reads the "Selected" extra.
         activity.setResult(Activity.RESULT_FIRST_USER, dataReturn);
         activity.finish();
         activity.overridePendingTransition(R.anim.anim_no, R.anim.anim_downout);
         return;
      } else {
         Intent intent = new Intent(activity, SearchScreenActivity.class);
         Bundle bundle = new Bundle();
         // "GeneralTextSize" and "SelectedType" are the keys SearchScreenActivity reads these
         // values under; request code 1 identifies the result when it returns here.
         bundle.putFloat("GeneralTextSize", activity.generalTextSize);
         bundle.putString("SelectedType", activity.deviceType);
         intent.putExtras(bundle);
         activity.startActivityForResult(intent, 1);
         // The new screen enters with anim_downin, and anim_no is used for this one.
         activity.overridePendingTransition(R.anim.anim_downin, R.anim.anim_no);
      }
   }
}
