/*
 * Click listener that hides the clicked view, asks the host to open the find screen, and posts
 * RightCell2RestoreTask to show the view again 500 ms later.
 */
package com.ixneza.appx.device;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

class RightCell2ClickListener implements OnClickListener{
	
	final DeviceListFragment fragment;
	
	RightCell2ClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.INVISIBLE);
		// Passes false here, unlike the true that OkClickListener passes after an alert.
		fragment.listener.openFind(500, false);
		Runnable r = new RightCell2RestoreTask(this, v);
		Handler h = new Handler();
		h.postDelayed(r, 500);
	}

}
