/*
 * Handles the JPEG bytes of a capture in one of two modes. In multiple mode it shows a small
 * rotated thumbnail in imageReviewMulti, resets the preview and saves the bytes to a new file
 * through a background task. Otherwise it keeps the bytes in pictureData for later and shows a
 * review-sized rotated image before animating the single-mode review in. Either way capturing is
 * cleared.
 */
package com.ixneza.appx.device;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

import com.ixneza.appx.GeneralFunctions;

class PictureTakenCallback implements Camera.PictureCallback{
    final CaptureFragment fragment;

    PictureTakenCallback(CaptureFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        //if user already clicked save
        if(fragment.multipleMode){

            // Reattaches the camera to the preview before the next shot.
            fragment.preview.setCamera(fragment.camera);
            // The thumbnail target is a twentieth of the screen: on 1080 x 1920 it asks for about
            // 54 x 96.
            Bitmap bmp= GeneralFunctions.decodeSampledBitmapFromByteArray(data, fragment.screenSize.x / 20, fragment.screenSize.y / 20);
            // Wider than tall means a landscape frame; turning it 90 degrees, or 270 for the front
            // camera, makes it portrait. The unrotated bitmap is recycled once replaced, freeing
            // its pixels.
            if(bmp.getWidth()>bmp.getHeight()){
                Log.d("CaptureFragment","Need rotation!");
                Bitmap rotatedBmp;
                if(fragment.frontCamera)
                    rotatedBmp=fragment.rotateBitmap(270, bmp);
                else
                    rotatedBmp=fragment.rotateBitmap(90,bmp);
                if(!bmp.isRecycled()){
                    bmp.recycle();
                }
                bmp=rotatedBmp;
                fragment.imageReviewMulti.setImageBitmap(bmp);
            }else{
                Log.d("CaptureFragment", "No Need rotation!");
                fragment.imageReviewMulti.setImageBitmap(bmp);
            }
            fragment.resetPreview();

            //Save Image
            SavePictureTask task=fragment.createSaveTask();
            // The file gets the raw, unrotated bytes, not the rotated thumbnail.
            task.setFile(GeneralFunctions.createImageFile());
            task.execute(data);

            // Cleared once the save has started, not when it finishes.
            fragment.capturing=false;

        }else {
            /* replace preview with captured image
            * */
            fragment.singleMode=true;
            // Kept so the picture can be saved later.
            fragment.pictureData=data;
            fragment.capturing=false;

            //update image on preview item
            Bitmap bmp=GeneralFunctions.decodeSampledBitmapFromByteArray(data,fragment.imageReview.getWidth(),fragment.imageReview.getHeight());
            // Decoded at the review view's current size, so that view must already be laid out;
            // the rotation rule matches the multiple-mode branch.
            if(bmp.getWidth()>bmp.getHeight()){
                Log.d("CaptureFragment","Need rotation!");
                Bitmap rotatedBmp;
                if(fragment.frontCamera)
                    rotatedBmp=fragment.rotateBitmap(270, bmp);
                else
                    rotatedBmp=fragment.rotateBitmap(90,bmp);
                if(!bmp.isRecycled()){
                    bmp.recycle();
                }
                bmp=rotatedBmp;
                fragment.imageReview.setImageBitmap(bmp);
            }else{
                Log.d("CaptureFragment","No Need rotation!");
                fragment.imageReview.setImageBitmap(bmp);
            }
            Log.d("CaptureFragment","Display Review");
            fragment.animateSingleModeIn();
        }

    }
}
