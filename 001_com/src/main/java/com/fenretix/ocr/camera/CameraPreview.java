package com.fenretix.ocr.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera1 preview of the back camera on a surface: the camera opens when the surface is made and
 * is released with it; tapping focuses, the flash cycles off, auto and on.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Starts true because no surface exists until surfaceCreated; onRestart opens the camera only
     * while this is false.
     */
    private boolean mSurfaceDestroyed = true;
    private boolean mUseSensorPortrait;
    private int mFlashType;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseSensorPortrait(boolean useSensorPortrait) {
        this.mUseSensorPortrait = useSensorPortrait;
    }

    public void addCallback() {
        getHolder().addCallback(this);
    }

    public void removeCallback() {
        getHolder().removeCallback(this);
    }

    public boolean isSurfaceDestroyed() {
        return mSurfaceDestroyed;
    }

    /** Opens the camera again after {@link #onStop()}, when the surface is still there. */
    public void onRestart() {
        if (!mSurfaceDestroyed) {
            Camera camera = CameraUtils.openCamera();
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(getHolder());
                } catch (IOException e) {
                    // A camera with no display to draw on is of no use, so it is given back at
                    // once.
                    CameraUtils.releaseCamera();
                }
            }
        }
    }

    public void startPreview() {
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            // The orientation is set before every start, so a turned screen gets the current
            // angle.
            camera.setDisplayOrientation(getCameraRotationDegrees());
            camera.startPreview();
        }
    }

    public void onStop() {
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        CameraUtils.releaseCamera();
    }

    public void focus() {
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focusing is best effort
            }
        }
    }

    /**
     * Cycles the flash off (0), auto (1) and on (2) and returns the new mode.
     */
    public int switchFlashLight2() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) return mFlashType;
        // Goes 0, 1, 2, 0. The count advances even when the device lacks the new mode; the flash
        // setting is then left as it was.
        mFlashType = (mFlashType + 1) % 3;
        Camera.Parameters parameters = camera.getParameters();
        String mode = mFlashType == 1 ? Camera.Parameters.FLASH_MODE_AUTO
                : mFlashType == 2 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
        return mFlashType;
    }

    /**
     * How far the camera image must turn to stand upright on the screen.
     */
    public int getCameraRotationDegrees() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int degrees = 0;
        // With sensor portrait, or outside an Activity, the display counts as unturned (0).
        if (!mUseSensorPortrait && getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0;
            }
        }
        // Example: sensor at 90 and display turned 90 give (90 - 90 + 360) % 360 = 0. The +360
        // keeps the result in 0..359 when the display angle exceeds the sensor's.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before onRestart, which opens the camera only when the flag is false.
        mSurfaceDestroyed = false;
        onRestart();
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera camera = CameraUtils.getCamera();
        if (camera != null && holder.getSurface() != null) {
            // The preview stops before the surface's new size is used; startPreview then reapplies
            // the orientation.
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceDestroyed = true;
        // The camera goes with the surface; the next surfaceCreated opens it again.
        CameraUtils.releaseCamera();
    }
}
