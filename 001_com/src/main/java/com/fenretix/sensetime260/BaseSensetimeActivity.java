/*
 * Runs a silent face-liveness check on camera preview frames using the SenseTime SDK. onCreate
 * copies the license and three model files from the APK assets into files/assets, builds the
 * camera from the subclass's builder and initializes the SDK with those paths. The SDK listener
 * then sets cropping, starts detection and opens the frame gate held in mStartInputData.
 * onStart/onStop own the preview, onResume/onPause attach and detach the frame callback, and
 * onDestroy releases the SDK. Results, throttled status updates and the start of the online check
 * are forwarded to abstract hooks that subclasses implement.
 */
package com.fenretix.sensetime260;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenretix.sensetime260.camera.SenseCamera;
import com.fenretix.sensetime260.camera.SenseCameraPreview;
import com.fenretix.sensetime260.utils.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.CloudInfo;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.LivenessResult;
import com.sensetime.senseid.sdk.liveness.silent.OnAdvancedLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.type.ImageCropRule;
import com.sensetime.senseid.sdk.liveness.silent.type.ImageProcessRule;

import java.io.File;

public abstract class BaseSensetimeActivity extends AppCompatActivity implements Camera.PreviewCallback, SenseCameraPreview.CameraListener {

    // Application meta-data key whose value overrides the default license file name
    private static final String LIC_NAME_META_DATA_KEY = "com.fenretix:android-sensetime:lic";

    /**
     * Default license name, used when the manifest meta-data entry is absent or empty.
     */
    public static final String LICENSE_FILE_NAME = "SenseID_Liveness_Silent.lic";

    //This model is used to detect faces in the video stream
    public static final String DETECTION_MODEL_FILE_NAME = "M_Detect_Hunter_SmallFace.model";

    //This model is used to identify feature points of faces in the video stream
    public static final String ALIGNMENT_MODEL_FILE_NAME = "M_Align_occlusion.model";

    public static final String FRAME_SELECTOR_MODEL_FILE_NAME = "M_Liveness_Cnn_half.model";

    //Load the .so library used by the SDK
    static {
        try {
            // The link error is caught and printed, so the class still loads when the native
            // library is missing.
            System.loadLibrary("silent_liveness_fortified");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once in onCreate from the subclass builder, then shared by preview start and frame
     * handling.
     */
    private SenseCamera mSenseCamera;

    /**
     * Set true in onInitialized and false when the online check begins or a success arrives;
     * onPreviewFrame drops frames while it is false. onFailure does not change it.
     */
    private boolean mStartInputData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File assetsDir = new File(getFilesDir(), "assets");


        // Each file is copied only when absent, so a file already in files/assets is kept across
        // launches. getLicenseFileName is evaluated again for the copy, reading the same
        // meta-data.
        File licenseFile = new File(assetsDir, getLicenseFileName());
        if (!licenseFile.exists()) {
                FileUtil.copyAssetsToFile(this, getLicenseFileName(), licenseFile.getPath());
        }

        File detectModelFile = new File(assetsDir, DETECTION_MODEL_FILE_NAME);
        if (!detectModelFile.exists()) {
            FileUtil.copyAssetsToFile(this, DETECTION_MODEL_FILE_NAME, detectModelFile.getPath());
        }


        File alignModelFile = new File(assetsDir, ALIGNMENT_MODEL_FILE_NAME);
        if (!alignModelFile.exists()) {
            FileUtil.copyAssetsToFile(this, ALIGNMENT_MODEL_FILE_NAME, alignModelFile.getPath());
        }

        File frameSelectorModelFile = new File(assetsDir, FRAME_SELECTOR_MODEL_FILE_NAME);
        if (!frameSelectorModelFile.exists()) {
            FileUtil.copyAssetsToFile(this, FRAME_SELECTOR_MODEL_FILE_NAME, frameSelectorModelFile.getPath());
        }

        // The camera is built here, before onStart passes it to the preview.
        mSenseCamera = getSenseCameraBuilder().build();

        // Initialization reports back through mLivenessListener.onInitialized, which starts
        // detection; until then onPreviewFrame ignores frames.
        SilentLivenessApi.init(
                this,
                // License file copied into files/assets
                licenseFile.getAbsolutePath(),
                // Face detection model file copied into files/assets
                detectModelFile.getAbsolutePath(),

                // Face alignment model file copied into files/assets
                alignModelFile.getAbsolutePath(),

                null,

                frameSelectorModelFile.getAbsolutePath(),

                //SDK listening interface
                mLivenessListener
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSenseCamera != null) {
            // The frame callback is attached only while resumed, so no frames reach the SDK when
            // the activity is paused.
            mSenseCamera.setOnPreviewFrameCallback(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getSenseCameraPreview().start(mSenseCamera, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSenseCamera != null) {
            mSenseCamera.setOnPreviewFrameCallback(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The preview is stopped and released on every stop; onStart starts it again with the same
        // camera.
        getSenseCameraPreview().stop();
        getSenseCameraPreview().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK is initialized in onCreate, so it is released only here.
        SilentLivenessApi.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped before initialization, after a success or the start of the online
        // check, and while the activity is finishing.
        if (!isStartInputData() || isFinishing()) {
            return;
        }
        if (mSenseCamera != null) {
            // For a 640x480 preview the SDK receives Size(640, 480) and Rect(0, 0, 640, 480),
            // covering the whole frame.
            int width = mSenseCamera.getPreviewSize().getWidth();
            int height = mSenseCamera.getPreviewSize().getHeight();
            // Feed the whole NV21 preview frame to the SDK with the camera rotation
            SilentLivenessApi.inputData(
                    data,
                    PixelFormat.NV21,
                    new Size(width, height),
                    new Rect(0, 0, width, height),
                    true,
                    mSenseCamera.getRotationDegrees()
            );
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of using the default back handling.
        finish();
    }

    public boolean isStartInputData() {
        return mStartInputData;
    }

    public abstract SenseCamera.Builder getSenseCameraBuilder();

    public abstract SenseCameraPreview getSenseCameraPreview();

    private final OnAdvancedLivenessListener mLivenessListener = new OnAdvancedLivenessListener() {

        // Starts at 0, so the first status callback passes the throttle once the device has been
        // up for more than 300 ms.
        private long lastStatusUpdateTime;

        @Override
        public void onInitialized() {
            // Crop settings are configured before detection starts, and only then is the frame
            // gate opened.
            SilentLivenessApi.setImageProcessRule(new ImageProcessRule.Configure()
                            .setImageCropRule(new ImageCropRule(2, 1.2F).setOffsetX(0).setOffsetY(-40).setCrop(true))
                    .build());
            SilentLivenessApi.start();
            mStartInputData = true;
        }

        @Override
        public void onOnlineCheckBegin() {
            // Frames stop flowing before the subclass hook runs for the online check.
            mStartInputData = false;
            BaseSensetimeActivity.this.onSensetimeOnlineCheckBegin();
        }

        @Override
        public void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int occlusionRate, int yawAngle) {
            // Throttle the callback to one every 300 ms, except for status 0
            if (SystemClock.elapsedRealtime() - lastStatusUpdateTime < 300
                    && status != 0) {
                return;
            }

            BaseSensetimeActivity.this.onSensetimeFaceStatusChanged(
                    status,
                    faceOcclusion,
                    occlusionRate,
                    yawAngle);

            // The timestamp moves only when a callback is delivered: non-zero statuses at 0, 200
            // and 350 ms are delivered at 0 and 350 ms, while 200 falls inside the 300 ms window.
            lastStatusUpdateTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onSuccess(LivenessResult livenessResult, CloudInfo cloudInfo) {
            // The frame gate closes before the success hook runs.
            mStartInputData = false;
            BaseSensetimeActivity.this.onSensetimeSuccess(livenessResult, cloudInfo);

        }

        @Override
        public void onFailure(LivenessResult livenessResult, CloudInfo cloudInfo) {
            // Unlike success, failure leaves mStartInputData unchanged, so onPreviewFrame keeps
            // passing frames to the SDK.
            BaseSensetimeActivity.this.onSensetimeFailure(livenessResult, cloudInfo);

        }

    };

    /**
     * Receives status callbacks after throttling; the third argument carries the listener's
     * occlusionRate value.
     */
    public abstract void onSensetimeFaceStatusChanged(
            int status,
            FaceOcclusion faceOcclusion,
            int isOcclusion,
            int yawAngle);

    public abstract void onSensetimeFailure(LivenessResult livenessResult, CloudInfo cloudInfo);

    public abstract void onSensetimeOnlineCheckBegin();

    public abstract void onSensetimeSuccess(LivenessResult livenessResult, CloudInfo cloudInfo);

    /**
     * Returns the meta-data value when it is a non-empty string, otherwise LICENSE_FILE_NAME; a
     * missing package entry is printed and the default returned.
     */
    public String getLicenseFileName() {

        String licenseFileName = LICENSE_FILE_NAME;

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String metaData = appInfo.metaData.getString(LIC_NAME_META_DATA_KEY);
                if (!TextUtils.isEmpty(metaData)) {
                    licenseFileName = metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return licenseFileName;
    }
}
