/*
 * Runnable that retries by reading RSSI on the fragment's Bluetooth client, which must be non-null
 * when it runs.
 */
package com.ixneza.appx.device;

class PrepareFailedRetryTask implements Runnable{

	final DeviceListFragment fragment;
	
	PrepareFailedRetryTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.bluetoothClient.readRssi();

	}

}
