/*
 * Posted by startScanning to evaluate the collected signal 5 seconds after scanning starts.
 */
package com.ixneza.appx.device;

class TimeoutRunnable implements Runnable {
	
	final ScannerFragment fragment;
	
	TimeoutRunnable(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void run() {
		fragment.evaluateSignal();
	}
}
