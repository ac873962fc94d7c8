/*
 * Cancel-button handler for SearchScreenActivity that closes the screen with a cancel result and a
 * custom exit transition.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
   final SearchScreenActivity activity;

   CancelClickListener(SearchScreenActivity searchscreenactivity) {
      super();
      activity = searchscreenactivity;
   }

   @Override
   public void onClick(View view) {
      // RESULT_CANCELED with no data reports a cancel to the caller.
      activity.setResult(Activity.RESULT_CANCELED, null);
      activity.finish();
      // Must come right after finish() to replace that close's transition: anim_no for the screen
      // shown next, anim_downout for the leaving one.
      activity.overridePendingTransition(R.anim.anim_no, R.anim.anim_downout);
   }
}
