/*
 * Runnable that, when run, asks the fragment's listener to update the location.
 */
package com.ixneza.appx.device;

class BlockWatchdogDelayTask implements Runnable{

	final DeviceListFragment fragment;
	
	BlockWatchdogDelayTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.listener.updateLocation();
	}

}
