/*
 * Calls the capture fragment's returnToPreview when the retake control is clicked, leaving the
 * captured picture unsaved.
 */
package com.ixneza.appx.device;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
	final CaptureFragment fragment;
	
	RetakeClickListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
    	fragment.returnToPreview();
    }
	
};
