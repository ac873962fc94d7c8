/*
 * Runnable that abandons phase 1 of a firmware update if it is still in progress: it closes the
 * progress view, resets the phase to 0, reconnects if needed and offers a retry.
 */
package com.ixneza.appx.device;

import com.ixneza.appx.ConnectionState;

class FwUpdateCloseTask implements Runnable {

	final DeviceListFragment fragment;
	
	FwUpdateCloseTask(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {

		// The phase check makes the task do nothing once the update has moved on or ended.
		if(fragment.updatePhase == 1)
		{
			fragment.dismissUpdateProgress();
			fragment.updatePhase = 0;
			if(fragment.connectState != ConnectionState.CONNECTED)
				fragment.bluetoothClient.connect();
			
			fragment.showFwRetryDialog();
		}
	}

}
