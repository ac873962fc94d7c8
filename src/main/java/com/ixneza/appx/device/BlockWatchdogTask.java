/*
 * Runnable that asks the fragment's Bluetooth client to read RSSI; the client must be non-null
 * when it runs.
 */
package com.ixneza.appx.device;

class BlockWatchdogTask implements Runnable{

	final DeviceListFragment fragment;
	
	BlockWatchdogTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.bluetoothClient.readRssi();

	}

}
