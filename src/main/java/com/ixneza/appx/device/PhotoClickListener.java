/*
 * Click listener on the photo control that asks the host listener to open the camera panel.
 */
package com.ixneza.appx.device;

import android.view.View;
import android.view.View.OnClickListener;

class PhotoClickListener implements OnClickListener{

	final DeviceListFragment fragment;
	
	PhotoClickListener(DeviceListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {

		fragment.listener.openCameraPanel(500);

	}

}
