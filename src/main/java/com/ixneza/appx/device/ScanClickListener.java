/*
 * Scan button: starts the scanning animation, signal reception and the 5-second timeout.
 */
package com.ixneza.appx.device;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
	
	final ScannerFragment fragment;
	
	ScanClickListener(ScannerFragment fragmentRef) {
		this.fragment = fragmentRef;
	}

	@Override
	public void onClick(View v) {
		fragment.startScanning();
	}
}
