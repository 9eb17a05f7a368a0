// Stand-in for Tencent Soter's wrapper API (com.tencent.soter.wrapper.SoterWrapperApi), the
// fingerprint-payment key service. It needs a phone's trusted execution environment, which this host
// has not, so init answers "not supported" and Soter stays off.
package com.tencent.soter.wrapper;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public class SoterWrapperApi {
    /** errCode of init on a device without Soter support */
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    private static boolean supported;

    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        supported = false;
        if (callback != null) {
            callback.onResult(new SoterProcessNoExtResult(ERR_SOTER_NOT_SUPPORTED, "soter is not supported on this device"));
        }
    }

    /**
     * Always false here, even after init; the real Soter reports whether this device supports it.
     */
    public static boolean isSupportSoter() {
        return supported;
    }

    /** Makes the app's auth key of a scene: with no Soter here there is no key to make. */
    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean isAutoDeleteIfAlreadyExists,
                                      boolean isAutoPrepareASK, int scene, IWrapUploadKeyNet authKeyNetWrapper, IWrapUploadKeyNet askNetWrapper) {
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(ERR_SOTER_NOT_SUPPORTED, "soter is not supported on this device"));
        }
    }

    /** Fingerprint authentication and signing of the scene's challenge: refused, as Soter is off. */
    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(ERR_SOTER_NOT_SUPPORTED, "soter is not supported on this device"));
        }
    }

    /** Removes the auth key of a scene; none is ever made here. */
    public static void removeAuthKeyByScene(int scene) {
    }

    /** Stops the running Soter tasks; none runs here. */
    public static void tryStopAllSoterTask() {
    }
}
