/*
 * Runnable that shows the view RightCell2ClickListener hid again, once that listener's 500 ms
 * delay ends.
 */
package com.ixneza.appx.device;

import android.view.View;

class RightCell2RestoreTask implements Runnable{

	final RightCell2ClickListener task;
	
	private final View view;
	
	RightCell2RestoreTask(RightCell2ClickListener task, View v){
		this.task = task;
		view = v;
	}
	
	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
	}

}
