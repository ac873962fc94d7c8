/*
 * Cancels capture through the fragment's host only while singleMode is false; in single mode,
 * which ViewHideAnimatorListener clears when its animation ends, a click only logs.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;

class CaptureCancelListener implements View.OnClickListener {
	final CaptureFragment fragment;
	
	CaptureCancelListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) { 
    	if (!fragment.singleMode) {
            fragment.host.cancelCapture();
    	}
        else {
            Log.d("CaptureFragment", "Single Mode Previewing!");
        }
    }
};
