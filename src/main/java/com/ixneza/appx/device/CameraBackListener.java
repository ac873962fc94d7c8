/*
 * Click listener for the camera page's back control that asks the fragment's host listener to
 * close the camera.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class CameraBackListener implements OnClickListener{

	final CameraFragment fragment;
	
	CameraBackListener(CameraFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.listener.closeCamera();
	}

}
