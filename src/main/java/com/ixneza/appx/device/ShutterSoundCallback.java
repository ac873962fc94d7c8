/*
 * Plays a fixed GeneralFunctions sound effect when the camera signals its shutter, as the image is
 * being captured.
 */
package com.ixneza.appx.device;

import android.hardware.Camera;

import com.ixneza.appx.GeneralFunctions;

class ShutterSoundCallback implements Camera.ShutterCallback{
    final AutoFocusTakePictureCallback controller;

    ShutterSoundCallback(AutoFocusTakePictureCallback controller){
        this.controller=controller;
    }

    @Override
    public void onShutter() {
        GeneralFunctions.playSoundEffect(4);
    }

}
