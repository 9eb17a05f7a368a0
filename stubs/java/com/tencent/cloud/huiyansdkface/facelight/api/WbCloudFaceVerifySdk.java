// Stand-in for the Tencent Cloud face-verify SDK's entry point (closed vendor SDK, served by no registry).
// It checks the parameters the app server issued and the SDK licence the app passes. The licence is the
// vendor's and this stand-in holds no means to verify one, so its licence check refuses every licence: the
// face page never opens and the caller is told why through its LoginCallback.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.callback.LoginCallback;
import com.tencent.cloud.huiyansdkface.facelight.api.callback.ResultCallback;
import com.tencent.cloud.huiyansdkface.facelight.api.model.ResultCallbackInfo;
import com.tencent.cloud.huiyansdkface.facelight.api.model.VerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    /** Key of the {@link InputData} in the bundle handed to {@link #initSdk}. */
    public static final String INPUT_DATA = "inputData";

    private static final String DOMAIN_PARAMS = "WBFaceErrorDomainParams";

    private static volatile WbCloudFaceVerifySdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            synchronized (WbCloudFaceVerifySdk.class) {
                if (instance == null) {
                    instance = new WbCloudFaceVerifySdk();
                }
            }
        }
        return instance;
    }

    /** Checks the input and the licence, then answers on the main thread: onLoginSuccess or onResult with the cause. */
    public void initSdk(Context context, Bundle data, LoginCallback callback) {
        InputData input = data == null ? null : (InputData) data.getSerializable(INPUT_DATA);
        ResultCallbackInfo refused;
        if (input == null) {
            refused = error(DOMAIN_PARAMS, "11000", "传入参数为空", "inputData is null");
        } else if (input.firstMissing() != null) {
            refused = error(DOMAIN_PARAMS, "11000", "传入参数有误", input.firstMissing() + " is empty");
        } else if (TextUtils.isEmpty(input.keyLicence)) {
            refused = error(DOMAIN_PARAMS, "11001", "licence为空", "keyLicence is empty");
        } else {
            refused = error(DOMAIN_PARAMS, "11002", "licence校验失败", "the licence cannot be verified");
        }
        // Every branch refuses, so only onResult is ever called and never onLoginSuccess. The
        // vendor SDK succeeds for a valid licence.
        ResultCallbackInfo answer = refused;
        mainHandler.post(() -> callback.onResult(answer));
    }

    /** Would run the face page after a successful login; as no login succeeds here, the result is a failure. */
    public void startWbFaceVerifySdk(Context context, ResultCallback callback) {
        VerifyResult result = new VerifyResult();
        result.setSuccess(false);
        result.setErrorMsg("SDK未初始化");
        result.setCallback(error(DOMAIN_PARAMS, "11003", "SDK未初始化", "initSdk did not succeed"));
        mainHandler.post(() -> callback.onResult(result));
    }

    private static ResultCallbackInfo error(String domain, String code, String description, String reason) {
        ResultCallbackInfo info = new ResultCallbackInfo();
        info.setDomain(domain);
        info.setCode(code);
        info.setDescription(description);
        info.setReason(reason);
        return info;
    }

    /** What the app server issued for one verification, plus the SDK licence. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        String firstMissing() {
            if (TextUtils.isEmpty(faceId)) return "faceId";
            if (TextUtils.isEmpty(agreementNo)) return "agreementNo";
            if (TextUtils.isEmpty(openApiAppId)) return "openApiAppId";
            if (TextUtils.isEmpty(openApiAppVersion)) return "openApiAppVersion";
            if (TextUtils.isEmpty(openApiNonce)) return "openApiNonce";
            if (TextUtils.isEmpty(openApiUserId)) return "openApiUserId";
            if (TextUtils.isEmpty(openApiSign)) return "openApiSign";
            if (verifyMode == null) return "verifyMode";
            return null;
        }
    }
}
