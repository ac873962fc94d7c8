/*
 * Polling Runnable that watches a firmware download for stalls. Every 200 ms it checks how much
 * time has passed since fragment.updateLastTime. After more than a second without progress it
 * aborts the update and offers a retry.
 */
package com.ixneza.appx.device;

import android.util.Log;

import com.ixneza.appx.GeneralFunctions;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class UpdateProgressPollTask implements Runnable{

	final DeviceListFragment fragment;

	UpdateProgressPollTask(DeviceListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		Date now = new Date();
		
		long timeDiff = GeneralFunctions.elapsedTime(fragment.updateLastTime, now, TimeUnit.MILLISECONDS);
		
		Log.d("DeviceListFragment", "FW Update Download Progress Time diff: " + String.valueOf(timeDiff));
		
		// The test is strictly greater: a gap of 1000 ms still reschedules, while 1001 ms aborts.
		if(timeDiff > 1000)
		{
			Log.d("DeviceListFragment", "FW Update Download TimeOut!");
			
			// Removes any queued copy of this poll, so polling stops here.
			fragment.handler.removeCallbacks(this);
			fragment.dismissUpdateProgress();
			fragment.updatePhase = 0;
			fragment.bluetoothClient.disconnect();
			// The reconnect runs 2000 ms after the disconnect, and only if the device is still not
			// connected by then.
			fragment.handler.postDelayed(new UpdateRetryTask(this), 2000);
			// Cancels the fragment's overall download timeout, so it cannot abort this update a
			// second time.
			fragment.handler.removeCallbacks(fragment.updateTimeoutRunnable);
			
			fragment.showFwRetryDialog();
		}
		else
		{
			fragment.handler.postDelayed(this, 200);
		}

	}

}
