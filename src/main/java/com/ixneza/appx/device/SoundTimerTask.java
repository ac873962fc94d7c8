/*
 * Asks the host to ring the current tag. ScannerFragment schedules it every 6 seconds once the
 * item is found, and it runs on the timer's thread, not the main thread.
 */
package com.ixneza.appx.device;

import android.util.Log;

import java.util.TimerTask;

class SoundTimerTask extends TimerTask {

	final ScannerFragment fragment;
	
	SoundTimerTask(ScannerFragment fragmentRef) {
		super();
		this.fragment = fragmentRef;
	}
	
	@Override
	public void run() {
		Log.d("ScannerFragment", "SOUND!");
		fragment.listener.ringCurrentTag();
	}

}
