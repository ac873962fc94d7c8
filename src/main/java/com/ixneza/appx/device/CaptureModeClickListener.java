/*
 * Toggles the capture screen between single and multiple mode on each tap and relabels the tapped
 * view to match. The tapped view is cast, so it must be a TextView.
 */
package com.ixneza.appx.device;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixneza.appx.R;

class CaptureModeClickListener implements View.OnClickListener {
	
	final CaptureFragment fragment;
	
	CaptureModeClickListener(CaptureFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		// Mode changes are ignored while a single-mode picture is under review.
		if (!fragment.singleMode) {
			// Each tap flips the flag, so two taps return to the starting mode and label.
			fragment.multipleMode = !fragment.multipleMode;
			if (fragment.multipleMode) {
				((TextView) v).setText(R.string.Text_Capture_Multiple);
				Log.d("CaptureFragment", "MultiMode");
			} else {
				((TextView) v).setText(R.string.Text_Capture_Single);
				Log.d("CaptureFragment", "SingleMode");
			}
		} else {
			Log.d("CaptureFragment", "Single Mode Previewing!");
		}
	}
}
