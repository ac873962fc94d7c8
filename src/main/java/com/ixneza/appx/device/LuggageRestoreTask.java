/*
 * Runnable that makes the view hidden by LuggageClickListener visible again once the posted delay
 * ends.
 */
package com.ixneza.appx.device;

import android.view.View;

class LuggageRestoreTask implements Runnable{

	final LuggageClickListener task;
	
	private final View view;
	
	LuggageRestoreTask(LuggageClickListener task1, View v){
		task = task1;
		view = v;
	}
	
	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
	}

}
