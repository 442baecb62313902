/*
 * Starts the given camera's preview on this view's surface when the surface is created, and stops
 * it when the surface goes away. Opening and releasing the camera stay with the caller.
 */
package com.welsanor.imagechooser.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import unnamed.Logger;

/**
 * The old camera API's preview: shows the camera's frames on its surface while the surface lasts.
 */
public class CameraJellybeanPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;

    public CameraJellybeanPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null camera, or one dropped by release(), leaves the surface blank.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        // Only drops the reference; the camera itself is not stopped or released here.
        camera = null;
    }
}
