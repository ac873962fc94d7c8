/*
 * Calls the fragment's launchCropIntent when run, after an image is picked.
 */
package com.ixneza.appx.device;

class LaunchCropRunnable implements Runnable{
	final NameIconFragment fragment;

	LaunchCropRunnable(NameIconFragment fragment){
		this.fragment = fragment;
	}

	public void run(){
		fragment.launchCropIntent();
	}
}
