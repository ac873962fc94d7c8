/*
 * Runnable posted by FwUpdateAfterTask that connects the Bluetooth client which that task just
 * created for its fragment.
 */
package com.ixneza.appx.device;

import android.util.Log;

class FwUpdateReconnectTask implements Runnable{

	final FwUpdateAfterTask task;

	FwUpdateReconnectTask(FwUpdateAfterTask task1){
		task = task1;
	}
	
	@Override
	public void run() {
		Log.d("DeviceListFragment", "FW Update Phase 1c - Start Scan");
		task.fragment.bluetoothClient.connect();

	}

}
