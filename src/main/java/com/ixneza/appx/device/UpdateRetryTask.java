/*
 * Runnable posted after a stalled download that reconnects the fragment's Bluetooth client unless
 * the device is already connected again.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.ConnectionState;

class UpdateRetryTask implements Runnable{

	final UpdateProgressPollTask task;
	
	UpdateRetryTask(UpdateProgressPollTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		if(task.fragment.connectState != ConnectionState.CONNECTED)
			task.fragment.bluetoothClient.connect();
	}

}
