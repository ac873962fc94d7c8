/*
 * Runnable posted by UpdateTimeoutTask that reconnects the fragment's Bluetooth client unless the
 * device is already connected.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.ConnectionState;

class UpdateTimeoutRetryTask implements Runnable{

	final UpdateTimeoutTask task;
	
	UpdateTimeoutRetryTask(UpdateTimeoutTask task1){
		task = task1;
	}
	
	@Override
	public void run() {
		if(task.fragment.connectState != ConnectionState.CONNECTED)
			task.fragment.bluetoothClient.connect();
	}

}
