/*
 * Click handler for SearchScreenActivity whose onClick does nothing; the activity reference it
 * keeps is never used.
 */
package com.ixneza.appx;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
   final SearchScreenActivity activity;

   EmptyClickListener(SearchScreenActivity searchscreenactivity) {
      super();
      activity = searchscreenactivity;
   }

   @Override
   public void onClick(View view) {}
}
