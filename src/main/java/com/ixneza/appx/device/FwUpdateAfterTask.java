/*
 * Runnable for the reconnect step after a firmware update: it shows the page as disconnected,
 * builds a new Bluetooth client and schedules FwUpdateReconnectTask to connect it 500 ms later.
 */
package com.ixneza.appx.device;

import android.util.Log;

class FwUpdateAfterTask implements Runnable {

	final DeviceListFragment fragment;

	FwUpdateAfterTask(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.showDisconnected();
		
		Log.d("DeviceListFragment", "FW Update Phase 1b - Reconnect");
		
		fragment.bluetoothClient = fragment.createBluetoothClient();
		
		fragment.handler.postDelayed(new FwUpdateReconnectTask(this), 500);
		
	}
	
}
