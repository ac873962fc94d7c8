package com.ixneza.appx.device;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;

class CameraSwitchListener implements View.OnClickListener {
    final CaptureFragment fragment;
    
    CameraSwitchListener(CaptureFragment fragment) {
        this.fragment = fragment;   
    }
    
    @Override
    public void onClick(View v) {
        if (Camera.getNumberOfCameras() > 1) {
            // The camera is marked not ready for the whole switch. It releases the camera first,
            // then opens the other one.
            fragment.previewing = false;
            fragment.releaseCamera();
            fragment.openCamera();
            fragment.previewing = true;
        }
        else
        	// Only one camera exists, do nothing
        	Log.d("CaptureFragment", "Sorry, your phone has only one camera!");	
    }
};
