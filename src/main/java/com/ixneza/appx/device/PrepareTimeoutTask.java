/*
 * Runnable that abandons phase 2 of a firmware update if it is still in progress, the same steps
 * FwUpdateCloseTask takes for phase 1.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.ConnectionState;

class PrepareTimeoutTask implements Runnable{

	final DeviceListFragment fragment;
	
	PrepareTimeoutTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		// Any other phase means the update has already moved on or ended, so the task does
		// nothing.
		if(fragment.updatePhase == 2)
		{
			fragment.dismissUpdateProgress();
			fragment.updatePhase = 0;
			if(fragment.connectState != ConnectionState.CONNECTED)
				fragment.bluetoothClient.connect();
			
			fragment.showFwRetryDialog();
		}

	}

}
