/*
 * Runnable for the overall download time limit: it closes the progress view, stops the progress
 * poll, resets the phase, disconnects, schedules a reconnect 2000 ms later and offers a retry.
 */
package com.ixneza.appx.device;

import android.util.Log;

class UpdateTimeoutTask implements Runnable{

	final DeviceListFragment fragment;
	
	UpdateTimeoutTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		Log.d("DeviceListFragment", "FW Update Total Download Time TimeOut!");
		
		fragment.dismissUpdateProgress();
		// Removing the poll runnable stops progress polling, so it cannot abort this same update
		// again.
		fragment.handler.removeCallbacks(fragment.updatePollRunnable);
		fragment.updatePhase = 0;
		fragment.bluetoothClient.disconnect();
		fragment.handler.postDelayed(new UpdateTimeoutRetryTask(this), 2000);
		
		fragment.showFwRetryDialog();

	}

}
