package com.ixneza.appx.device;

/**
 * Runnable that reads the fragment's battery level when run.
 */
class BlockWatchdogRefreshTask implements Runnable{

	final DeviceListFragment fragment;
	
	BlockWatchdogRefreshTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
			// Any exception from the read is dropped, so the task ends quietly and nothing
			// propagates to the caller.
			try
			{
				fragment.readBatteryLevel();
			}
			catch (Exception e)
			{
			}
	}

}
