/*
 * Logs each press of the capture control, then asks the capture fragment to take a picture through
 * its takePicture method.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

class CaptureClickListener implements View.OnClickListener {
	final CaptureFragment fragment;
	
	CaptureClickListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) { 
            Log.d("CaptureFragment", "Pressed!");
    	fragment.takePicture();
    }
	
};
