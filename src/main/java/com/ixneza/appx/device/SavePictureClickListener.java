/*
 * Writes the captured picture data to a newly created image file through the fragment's save task,
 * then returns the fragment to preview. Preview is restored right after execute is called.
 */
package com.ixneza.appx.device;

import android.view.View;

import java.io.File;

import com.ixneza.appx.GeneralFunctions;

class SavePictureClickListener implements View.OnClickListener {
	final CaptureFragment fragment;
	
	SavePictureClickListener(CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		SavePictureTask saveImageTask = fragment.createSaveTask();
        File appxImage = GeneralFunctions.createImageFile();
                
        // The destination file is attached to the task before execute hands it pictureData.
        saveImageTask.setFile(appxImage);                    
        // Save the picture data to the new image file
        saveImageTask.execute(fragment.pictureData);
               
        // GUI control
        fragment.returnToPreview();
	}
};
