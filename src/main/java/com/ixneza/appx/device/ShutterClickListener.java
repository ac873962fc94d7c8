package com.ixneza.appx.device;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {
	final CaptureFragment fragment;
	
	ShutterClickListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
    	// Resets the capture screen.
    	fragment.returnToPreview();
    }
	
};
