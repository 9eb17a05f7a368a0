/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.util.Collections;
import java.util.List;

/** The outcome of a detection with the chosen frames. */
public final class LivenessResult {
    private final ResultCode resultCode;
    private final SignedObject bestImage;
    private final List<VerifiedFrame> frameList;
    private final SignedObject encodedResult;
    private final Rect frameRect;
    private final String message;

    public LivenessResult(ResultCode resultCode, SignedObject bestImage, List<VerifiedFrame> frameList,
                          SignedObject encodedResult, Rect frameRect) {
        this(resultCode, bestImage, frameList, encodedResult, frameRect, null);
    }

    public LivenessResult(ResultCode resultCode, SignedObject bestImage, List<VerifiedFrame> frameList,
                          SignedObject encodedResult, Rect frameRect, String message) {
        this.resultCode = resultCode;
        this.bestImage = bestImage;
        this.frameList = frameList == null ? Collections.emptyList() : frameList;
        this.encodedResult = encodedResult;
        this.frameRect = frameRect;
        this.message = message;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public SignedObject getBestImage() {
        return bestImage;
    }

    public List<VerifiedFrame> getFrameList() {
        return frameList;
    }

    public Rect getFrameRect() {
        return frameRect;
    }

    public String getMessage() {
        return message;
    }
}
