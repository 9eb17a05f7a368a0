package com.velsanor.talk.verify;

import android.app.Activity;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

/**
 * The face verification the phone-change screen runs; the same steps as
 * {@link com.velsanor.talk.faceverify.FaceVerifyHelper}, which does the work.
 */
public class FaceVerifyHelper {

    /**
     * One shared instance; it holds no state of its own.
     */
    private static final FaceVerifyHelper INSTANCE = new FaceVerifyHelper();

    private FaceVerifyHelper() {
    }

    public static FaceVerifyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Results are passed straight through to the caller's callback, so callers depend only on this
     * package's interface. The callback is used when the SDK reports a result, not when the
     * verification starts.
     */
    public void startVerify(Activity activity, WbCloudFaceVerifySdk.InputData inputData, FaceVerifyCallback callback) {
        com.velsanor.talk.faceverify.FaceVerifyHelper.getInstance().startVerify(activity, inputData,
                new com.velsanor.talk.faceverify.FaceVerifyHelper.FaceVerifyCallback() {
                    @Override
                    public void onFail(String desc) {
                        callback.onFail(desc);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    public interface FaceVerifyCallback {
        void onFail(String desc);

        void onFinish();
    }
}
