/*
 * Runnable that finishes entering flight mode: it sets the flag, shows the flight-mode message and
 * closes the Bluetooth client.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

class FlightModeEnterEndTask implements Runnable {

	final DeviceListFragment fragment;
	
	FlightModeEnterEndTask(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.flightModeOn = true;
		fragment.flightModeMsgLayout.setVisibility(View.VISIBLE);
		
		fragment.bluetoothClient.close();
		// Cleared after closing, so code that checks for a null client, such as RssiDelayedTask,
		// skips it.
		fragment.bluetoothClient = null;
		
		Log.d("DeviceListFragment", "Turn Flight Mode Flag on!");

	}

}
