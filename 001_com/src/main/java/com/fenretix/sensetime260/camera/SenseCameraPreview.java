package com.fenretix.sensetime260.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the liveness camera previews on; the camera starts once both the camera and the
 * surface are there.
 */
public class SenseCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /** Told when the camera cannot be opened. */
    public interface CameraListener {
        void onOpenFailure(Exception exception);
    }

    private SenseCamera mCamera;
    private CameraListener mListener;
    private boolean mSurfaceAvailable;

    public SenseCameraPreview(Context context) {
        this(context, null);
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The camera can only start once the holder's surface exists, so the view listens for
        // surface callbacks.
        getHolder().addCallback(this);
    }

    public void start(SenseCamera camera, CameraListener listener) {
        mCamera = camera;
        mListener = listener;
        // Either start or surfaceCreated may come first; whichever comes second starts the camera.
        startIfReady();
    }

    private void startIfReady() {
        if (mCamera == null || !mSurfaceAvailable) return;
        try {
            // Open failures go to the listener and never leave this method; with no listener they
            // are dropped.
            mCamera.start(getHolder());
        } catch (Exception e) {
            if (mListener != null) mListener.onOpenFailure(e);
        }
    }

    public void stop() {
        if (mCamera != null) mCamera.stop();
    }

    public void release() {
        if (mCamera != null) {
            mCamera.release();
            // Cleared so a later surfaceCreated does not start a released camera.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceAvailable = false;
        // The camera stops before the surface goes away; mCamera is kept, so a new surface starts
        // it again.
        stop();
    }
}
