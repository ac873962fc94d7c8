/*
 * Runnable that removes the fragment's device from the host by its MAC address, then closes the
 * wait dialog.
 */
package com.ixneza.appx.device;

class DeleteDeviceTask implements Runnable{

	final DeviceListFragment fragment;
	
	DeleteDeviceTask(DeviceListFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void run() {
		fragment.listener.removeDevice(fragment.macAddress);
		fragment.listener.closeWaitDialog();
		
	}

}
