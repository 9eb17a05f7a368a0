package com.velsanor.talk.faceverify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.callback.LoginCallback;
import com.tencent.cloud.huiyansdkface.facelight.api.model.ResultCallbackInfo;
import com.tencent.cloud.huiyansdkface.facelight.api.model.VerifyResult;

/**
 * Runs one face verification through the face SDK with the parameters the app server issued: the SDK
 * logs in with them, then shows its face page; the callback hears onFinish when the SDK reports a pass
 * (the app server then decides on the trade) and onFail with the SDK's reason otherwise.
 */
public class FaceVerifyHelper {

    /**
     * volatile ensures no thread sees a half-built instance through the unlocked first check.
     */
    private static volatile FaceVerifyHelper instance;

    private FaceVerifyHelper() {
    }

    public static FaceVerifyHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (FaceVerifyHelper.class) {
                if (instance == null) {
                    instance = new FaceVerifyHelper();
                }
            }
        }
        return instance;
    }

    public void startVerify(Activity activity, WbCloudFaceVerifySdk.InputData inputData, FaceVerifyCallback callback) {
        Bundle data = new Bundle();
        // The SDK reads the server-issued login parameters from this Bundle under INPUT_DATA.
        data.putSerializable(WbCloudFaceVerifySdk.INPUT_DATA, inputData);
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The face page starts only after the SDK's login succeeds, on the same activity.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, result -> {
                    // A null result counts as a failure.
                    if (result != null && result.isSuccess()) {
                        callback.onFinish();
                    } else {
                        callback.onFail(describe(result));
                    }
                });
            }

            @Override
            public void onResult(ResultCallbackInfo resultCallbackInfo) {
                // This callback reports a failed SDK login. If the SDK gives no description, the
                // fixed message is used.
                callback.onFail(describe(resultCallbackInfo, "人脸验证初始化失败"));
            }
        });
    }

    private static String describe(VerifyResult result) {
        if (result == null) {
            return "人脸验证失败";
        }
        // The failure text is chosen in this order: the callback's description, then the result's
        // error message, then the fixed message.
        String fallback = TextUtils.isEmpty(result.getErrorMsg()) ? "人脸验证失败" : result.getErrorMsg();
        return describe(result.getCallback(), fallback);
    }

    private static String describe(ResultCallbackInfo info, String fallback) {
        return info == null || TextUtils.isEmpty(info.getDescription()) ? fallback : info.getDescription();
    }

    public interface FaceVerifyCallback {
        void onFail(String desc);

        void onFinish();
    }
}
