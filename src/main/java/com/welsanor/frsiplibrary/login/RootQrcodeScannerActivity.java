/*
 * Opens the camera once the preview surface exists and feeds each preview frame to a ZXing QR
 * reader. On the first frame that decodes, it returns the text with RESULT_OK and finishes. The
 * camera is opened in surfaceCreated and released by onPause or surfaceDestroyed, whichever comes
 * first. onResume opens it again when the surface outlived the pause.
 */
package com.welsanor.frsiplibrary.login;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import unnamed.Logger;

/**
 * Scans a QR code with the camera and returns its text under getResultExtraKey().
 */
public class RootQrcodeScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    public Camera camera;
    public final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder previewHolder;

    public static int getRequestCode() {
        return 4901;
    }

    public static String getResultExtraKey() {
        return "com.welsanor.frsiplibrary.login.QR_CODE_DATA";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        previewHolder = preview.getHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the surface can still be valid, so surfaceCreated will not fire again and
        // is called here instead.
        if (camera == null && previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
            surfaceCreated(previewHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back camera; the exception that follows
            // lands in the catch and the screen finishes.
            camera = Camera.open();
            // Rotates only the shown preview; frames reaching onPreviewFrame keep the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Logger.error(e, "camera unavailable for QR code scan");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame's first width×height bytes are the luminance plane of the default NV21 preview
        // format; the whole frame is scanned without mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(getResultExtraKey(), text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera; setting
            // camera to null makes a second call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
