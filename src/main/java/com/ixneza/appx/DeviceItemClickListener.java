/*
 * Handles a tap on a found device in SearchScreenActivity. It stops the scan, connects to the
 * tapped row's address, and switches the screen from its searching views to the pairing animation
 * and title. The activity's connecting flag lets only the first tap start a connection.
 */
package com.ixneza.appx;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
   final SearchScreenActivity activity;

   DeviceItemClickListener(SearchScreenActivity searchscreenactivity) {
      super();
      activity = searchscreenactivity;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int pos, long id) {
      // Later taps during a connection are logged and dropped, so connect is not called twice.
      if (activity.connecting) {
         Log.d("SearchScreenActivity", "Pairing!");
         return;
      }
      activity.connecting = true;
      // Stopped first so no scan runs alongside the connection attempt.
      activity.appxConnection.stopScan();
      // The position indexes deviceAddresses, so that list must stay in step with the adapter's rows.
      activity.appxConnection.connect(activity.deviceAddresses.get(pos));
      ImageView pairingline = (ImageView) activity.findViewById(R.id.search_PairngLine);
      pairingline.setImageResource(R.drawable.pairing_pairing);
      // The new drawable is kept on the activity, replacing any earlier animation held there.
      activity.backgroundAnimation = (AnimationDrawable) pairingline.getDrawable();
      activity.backgroundAnimation.start();
      activity.searchAnimation.stop();
      ((ImageView) activity.findViewById(R.id.search_Pairing_Searching)).setVisibility(View.INVISIBLE);
      ((TextView) activity.findViewById(R.id.search_Instruction1)).setVisibility(View.INVISIBLE);
      ((TextView) activity.findViewById(R.id.search_Instruction2a)).setVisibility(View.INVISIBLE);
      ((TextView) activity.findViewById(R.id.search_Instruction2b)).setVisibility(View.INVISIBLE);
      ((ImageView) activity.findViewById(R.id.search_PairingLogo)).setVisibility(View.INVISIBLE);
      activity.titleView.setText(R.string.Text_Pairing);
   }
}
