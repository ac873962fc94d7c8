/*
 * Click listener that hides the clicked view, asks the host to open the status screen, and posts
 * LuggageRestoreTask to show the view again after 500 ms.
 */
package com.ixneza.appx.device;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

class LuggageClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	LuggageClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		v.setVisibility(View.INVISIBLE);
		fragment.listener.openStatus(500, false);
		Runnable r = new LuggageRestoreTask(this, v);
		// A new Handler binds to the calling thread's looper, here the UI thread that delivered
		// the click.
		Handler h = new Handler();
		h.postDelayed(r, 500);

	}

}
