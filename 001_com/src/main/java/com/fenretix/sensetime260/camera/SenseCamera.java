/*
 * Opens a Camera1 device of the chosen facing, picks the supported preview size nearest the
 * requested one, turns the preview to match the display and feeds every frame to a preview
 * callback. The open camera is the shared state: start opens it once and afterwards only restarts
 * it, stop pauses it, and release frees it so the next start opens it again. These methods are
 * synchronized on the instance, and the frame callback is kept in a field so it is applied again
 * on every open. Size and rotation are fixed when the camera opens and read through the getters.
 */
package com.fenretix.sensetime260.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;
import java.util.List;

/**
 * The Camera1 camera used for liveness frames: the chosen facing, the supported preview size nearest
 * the requested one, NV21 frames to a preview callback.
 */
public final class SenseCamera {

    private final Context mContext;
    private final int mFacing;
    private final int mRequestedWidth;
    private final int mRequestedHeight;
    private Camera mCamera;
    private Size mPreviewSize;
    private int mRotationDegrees;
    private Camera.PreviewCallback mPreviewCallback;

    private SenseCamera(Builder builder) {
        mContext = builder.context;
        mFacing = builder.facing;
        mRequestedWidth = builder.width;
        mRequestedHeight = builder.height;
    }

    /**
     * Opens the camera on the surface and starts the preview.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // Already open: only the callback and surface are reattached and the preview restarted, so
        // size and rotation stay the ones chosen at open.
        if (mCamera != null) {
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            return;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // info is reused; the loop breaks on the first match, so afterwards it holds that camera's
        // info for displayRotation.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                id = i;
                break;
            }
        }
        // With no camera of this facing an IOException is thrown before anything is opened.
        if (id < 0) throw new IOException("no camera facing " + mFacing);
        mCamera = Camera.open(id);
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Nearest by summed width and height difference; strict less keeps the earlier of
                // two equal scores. Example: requested 640x480, then 640x360 scores 120 and
                // 720x480 scores 80, so 720x480 wins.
                if (best == null || Math.abs(s.width - mRequestedWidth) + Math.abs(s.height - mRequestedHeight)
                        < Math.abs(best.width - mRequestedWidth) + Math.abs(best.height - mRequestedHeight)) {
                    best = s;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            mCamera.setParameters(parameters);
        }
        // Read back from the camera, so the stored size is the one in effect, also when no size
        // list came back.
        Camera.Size used = mCamera.getParameters().getPreviewSize();
        mPreviewSize = new Size(used.width, used.height);
        mRotationDegrees = displayRotation(info);
        mCamera.setDisplayOrientation(mRotationDegrees);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
    }

    private int displayRotation(Camera.CameraInfo info) {
        int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        // The front image is mirrored, hence the extra negation. Example: front sensor at 270 with
        // the display at 0 gives 90; back sensor at 90 with the display at 90 gives 0.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
    }

    public synchronized void stop() {
        if (mCamera != null) {
            // The callback is removed before stopping; the camera stays open for a later start.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    public synchronized void release() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so the next start opens the camera anew.
            mCamera = null;
        }
    }

    public synchronized void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        // Kept for start, which applies it both on open and on restart.
        mPreviewCallback = callback;
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public Size getPreviewSize() {
        // Before the first open the requested size is returned.
        return mPreviewSize != null ? mPreviewSize : new Size(mRequestedWidth, mRequestedHeight);
    }

    public int getRotationDegrees() {
        // Stays 0 until the first start.
        return mRotationDegrees;
    }

    public static final class Builder {
        private final Context context;
        /**
         * Defaults are the front camera and 640x480.
         */
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int width = 640;
        private int height = 480;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }
}
