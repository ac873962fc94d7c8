/*
 * Surface view that shows a live camera preview. The camera given at construction starts
 * previewing once the surface exists. Each surface change calls restartPreview with the current
 * camera, which stops the preview, sets the camera, reattaches the holder and starts again rotated
 * 90 degrees. Nothing is stopped or released when the surface is destroyed.
 */
package com.ixneza.appx;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void restartPreview(Camera camera) {
        // Without a surface there is nothing to attach a preview to, so the camera is left as it
        // is.
        if(holder.getSurface() == null) return;
        try {
            // Stopping can fail when no preview is running; that failure is ignored so the restart
            // goes ahead.
            this.camera.stopPreview();
        } catch (Exception e) { }
        setCamera(camera);
        try {
            this.camera.setPreviewDisplay(holder);
            this.camera.setDisplayOrientation(90);
            // A failure in attaching, rotating or starting is only logged, and the method returns
            // normally.
            this.camera.startPreview();
        } catch (Exception e) {
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    public void setCamera(Camera camera) {
        // method to set a camera instance
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no camera, the surface stays empty until a camera is set and the surface
            // changes.
            if (this.camera != null) {
                this.camera.setPreviewDisplay(holder);
                this.camera.startPreview();
            }
        } catch (IOException e) {
            Log.d(VIEW_LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        restartPreview(this.camera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
