/*
 * Takes a picture as soon as the camera reports that autofocus has finished, whether or not focus
 * succeeded, and hands the JPEG result to the fragment's pictureCallback.
 */
package com.ixneza.appx.device;

import android.hardware.Camera;

class AutoFocusTakePictureCallback implements Camera.AutoFocusCallback {
	final CaptureFragment fragment;
	
	AutoFocusTakePictureCallback(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
           fragment.camera.takePicture(new ShutterSoundCallback(this), null, fragment.pictureCallback);
    }
}
