/*
 * Click listener for the camera page's start button that asks the host listener to open capture.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class CameraStartClickListener implements OnClickListener{

	final CameraFragment fragment;
	
	CameraStartClickListener(CameraFragment fragment1){
		fragment = fragment1;
	}
	
	@Override
	public void onClick(View v) {
		fragment.listener.openCapture(500);
	}

}
