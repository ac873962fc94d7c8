/*
 * Posted with a delay by FindClickListener to ask the host to open the find view.
 */
package com.ixneza.appx.device;

class DelayedFindRunnable implements Runnable {
	
	final FindClickListener fragment;
	
	DelayedFindRunnable(FindClickListener fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void run() {
		fragment.fragment.listener.openFind(500, true);
	}
}
