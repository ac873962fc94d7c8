/*
 * Runnable that makes the view hidden by SpecClickListener visible again once the posted delay
 * ends.
 */
package com.ixneza.appx.device;

import android.view.View;

class SpecRestoreTask implements Runnable{

	final SpecClickListener task;
	
	private final View view;
	
	SpecRestoreTask(SpecClickListener task1, View v){
		task = task1;
		view = v;
	}
	
	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
	}

}
