/*
 * Runnable that brings back the middle tips and hides the watchdog tips; INVISIBLE keeps the
 * hidden view's space.
 */
package com.ixneza.appx.device;

import android.view.View;

class WatchdogRetryTask implements Runnable{

	final DeviceListFragment fragment;
	
	WatchdogRetryTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.middleTipsLayout.setVisibility(View.VISIBLE);
		fragment.watchdogTipsLayout.setVisibility(View.INVISIBLE);

	}

}
