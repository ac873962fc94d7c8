package com.ixneza.appx.device;

import android.util.Log;

/**
 * Reads RSSI only while no firmware update is running, since phase 0 means idle, and while the
 * page still has its client, which onDestroy drops.
 */
class RssiDelayedTask implements Runnable{

	final DeviceListFragment fragment;
	
	RssiDelayedTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		if(fragment.updatePhase == 0 && fragment.bluetoothClient != null)
			fragment.bluetoothClient.readRssi();
		else
		{
			Log.d("DeviceListFragment", "FW Updating, not read Rssi");
		}

	}

}
