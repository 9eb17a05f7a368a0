/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

/** Base of the liveness libraries: checks the license and model files and keeps the face crop. */
public abstract class AbstractSilentLivenessLibrary {

    protected boolean mNoneQualityModel;
    protected Rect mCroppedRect;

    /** OK when the license has content and every required model file exists, else the missing model's code. */
    public InitResult init(Context context, String licenseContent, ModelType... models) {
        if (TextUtils.isEmpty(licenseContent)) {
            return new InitResult(ResultCode.STID_E_LICENSE_INVALID, "license is empty");
        }
        for (ModelType model : models) {
            if (TextUtils.isEmpty(model.getPath())) {
                if (model.isOptional()) continue;
                return new InitResult(model.getMissingCode(), "model not given");
            }
            if (!new File(model.getPath()).isFile()) {
                return new InitResult(model.getMissingCode(), model.getPath());
            }
        }
        return new InitResult(ResultCode.OK, "");
    }

    public abstract void processDetectResult(ResultCode code, DetectResult detectResult, long videoDuration,
                                             SignedObject encodedLocalAdvancedLivenessCheckData);

    public abstract void notifyError(ResultCode error);

    public abstract int createWrapperHandle(String... libLogPath);

    public abstract void release();

    public abstract void onStatusUpdate(int statusCode, FaceOcclusion faceOcclusion, int leftPoints, int rightPoints);

    public abstract boolean stopDetection();

    public abstract boolean setFaceDistanceRate(float min, float max);

    public abstract void setDetectTimeout(int millis);
}
