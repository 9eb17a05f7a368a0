package com.fenretix.ocr.camera;

import android.hardware.Camera;

/**
 * Holds the back camera the OCR preview opened (one at a time).
 */
public final class CameraUtils {

    private static Camera sCamera;

    private CameraUtils() {
    }

    /**
     * Opens the back camera, or returns the one already open; null when it cannot be opened.
     */
    public static synchronized Camera openCamera() {
        // Only one camera is held; a second call returns it instead of opening another.
        if (sCamera == null) {
            try {
                sCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (RuntimeException e) {
                // A failed open (camera busy or not allowed) leaves null for the caller to check.
                sCamera = null;
            }
        }
        return sCamera;
    }

    public static synchronized Camera getCamera() {
        return sCamera;
    }

    public static synchronized void releaseCamera() {
        if (sCamera != null) {
            try {
                sCamera.setPreviewCallback(null);
                sCamera.stopPreview();
                sCamera.release();
            } catch (RuntimeException ignored) {
                // the camera is gone already
            }
            // Cleared even when releasing failed, so the next openCamera opens afresh.
            sCamera = null;
        }
    }
}
