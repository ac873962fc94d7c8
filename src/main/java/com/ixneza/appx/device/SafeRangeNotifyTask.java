/*
 * Runnable that clears the pending-disconnect flag and shows the page as disconnected, without the
 * sound or alert that DisconnectNotifyTask gives.
 */
package com.ixneza.appx.device;

class SafeRangeNotifyTask implements Runnable{

	final DeviceListFragment fragment;
	
	SafeRangeNotifyTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.disconnectPending = false;
		
		fragment.showDisconnected();
	}

}
