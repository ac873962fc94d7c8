/*
 * Click listener that hides the clicked view, asks the host to open the scanner, and posts
 * SpecRestoreTask to show the view again after 500 ms.
 */
package com.ixneza.appx.device;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

class SpecClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	SpecClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		v.setVisibility(View.INVISIBLE);
		fragment.listener.openScanner(500);
		Runnable r = new SpecRestoreTask(this, v);
		Handler h = new Handler();
		h.postDelayed(r, 500);

	}

}
