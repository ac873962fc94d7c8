/*
 * Click listener on the watchdog switch: when the watchdog is blocked it offers a firmware update
 * instead; otherwise it toggles the flag, redraws the view and syncs the new state.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class WatchdogSwitchListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	WatchdogSwitchListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.watchdogBlocked)
		{
			fragment.showWatchdogUpdateDialog();
		}
		else
		{
			fragment.watchdogOn = !fragment.watchdogOn;
			Log.d("DeviceListFragment", "watchdog is now: " + String.valueOf(fragment.watchdogOn));
			// The view update comes before syncWatchdog, and both read the flag that was just
			// toggled.
			fragment.updateWatchdogView(0);
			
			fragment.syncWatchdog();
		}
	}

}
