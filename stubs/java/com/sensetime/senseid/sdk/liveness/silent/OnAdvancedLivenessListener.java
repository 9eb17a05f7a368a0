/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

/** Callbacks of a liveness detection. */
public interface OnAdvancedLivenessListener {
    void onInitialized();

    void onOnlineCheckBegin();

    void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int occlusionRate, int yawAngle);

    void onSuccess(LivenessResult livenessResult, CloudInfo cloudInfo);

    void onFailure(LivenessResult livenessResult, CloudInfo cloudInfo);
}
