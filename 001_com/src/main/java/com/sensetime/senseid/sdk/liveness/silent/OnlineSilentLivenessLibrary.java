/*
 * Runs online silent liveness checking: init loads the license and models, then each local
 * detection result goes to the cloud in two chained requests, and the verdict is passed to the
 * caller's listener. The first request uploads the signed best image and returns a liveness id.
 * The second request sends that id with the first response's request id and returns hackness and
 * liveness scores. Each response is mapped to a ResultCode, then checked by checkCloudResult
 * against the biz_no it was sent with. init must run first, because every notify method drops its
 * callback while no listener wrapper is stored.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.JsonparseUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public final class OnlineSilentLivenessLibrary extends
    AbstractSilentLivenessLibrary {

    /**
     * Replaced with a new instance for every detection result whose local code is OK. The
     * first-response callback reads this field again to send the anti-hack request, so it uses
     * whatever instance the field holds at that moment.
     */
    SilentLivenessHttpUtils mHttpUtils = null;
    private Context mApplicationContext = null;

    /**
     * Response header that supplies the request id placed in CloudInfo. The upload response's
     * value is also sent as file_request_id in the anti-hack body.
     */
    static final String STID_HEADER_REQUEST_ID = "x-request-id";

    /**
     * Set by init from its listener argument; every notify method returns without a callback while
     * it is null.
     */
    private LivenessListenerWrapper mOnLivenessListenerWarp = null;

    /**
     * 云端反馈结果的封装
     */
    public final class CloudResultWrapper {

        /**
         * Response whose result code and cloud internal code the native getters report.
         */
        private final HttpResult mHttpResult;

        /**
         * 构造函数
         *
         * @param httpResult 云端返回的数据。
         */
        public CloudResultWrapper(HttpResult httpResult) {
            mHttpResult = httpResult;
        }

        /**
         * 获取云端返回的数据封装的结果码
         *
         * @return 返回结果码
         */
        public native final ResultCode getResultCode();

        /**
         * 获取云端返回的错误码数据
         *
         * @return 云端错误码
         */
        public native final int getCloudInternalCode();
    }

    /**
     * 初化本地模型接口。
     *
     * @param context                   应用上下文。
     * @param licensePath               授权文件路径。
     * @param detectionModelPath        人脸单帧检测模型文件路径。
     * @param alignmentModelPath        人脸关键点模型文件路径。
     * @param qualityModelPath          站位质量模型文件路径。
     * @param frameSelectorModelPath    最优质量帧选择模型文件路径。
     * @param onLivenessListenerWrapper   封装了初始化成功以及系统异常回调的监听器。
     */
    public final boolean init(Context context, String licensePath,
        String detectionModelPath, String alignmentModelPath, String qualityModelPath,
        String frameSelectorModelPath, LivenessListenerWrapper onLivenessListenerWrapper) {

        // With no listener there is nowhere to report to, so this is the only path that returns
        // false without calling notifyFailure.
        if (onLivenessListenerWrapper == null) {
            return false;
        }

        mOnLivenessListenerWarp = onLivenessListenerWrapper;

        if (context == null) {
            notifyFailure(ResultCode.STID_E_INVALID_ARGUMENTS, null, null, null, null, null, -1, -1);
        }
        mApplicationContext = context == null ? null : context.getApplicationContext();
        // Records whether the quality model is absent: a null or empty path sets the flag to true.
        mNoneQualityModel = TextUtils.isEmpty(qualityModelPath);

        // An empty path and a file that reads as empty both report STID_E_LICENSE_FILE_NOT_FOUND,
        // so the caller cannot tell them apart by code.
        if(TextUtils.isEmpty(licensePath)) {
            notifyFailure(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND, null, null, null, null, null, -1, -1);
            return false;
        }

        String licenseContent = LicenseFileReader.getStringFromFile(licensePath);

        if(TextUtils.isEmpty(licenseContent)) {
            notifyFailure(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND, null, null, null, null, null, -1, -1);
            return false;
        }

        // Each model path is paired with the ResultCode reported when that file is missing; only
        // the quality model is built with the extra true argument.
        InitResult initResult = init(context,
            licenseContent,
            new ModelType(detectionModelPath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
            new ModelType(alignmentModelPath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
            new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
            new ModelType(frameSelectorModelPath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND));

        // Success is announced through onInitialized on the wrapper itself, not through
        // notifySuccess, so the advanced-listener check used by the notify methods does not apply
        // here.
        if (initResult.mCode == ResultCode.OK) {
            onLivenessListenerWrapper.onInitialized();
            return true;
        } else {
            // Uses the message overload. String.valueOf turns a null mContent into the text
            // "null", so the message passed on is never null.
            notifyFailure((ResultCode) initResult.mCode, String.valueOf(initResult.mContent),
                null, null, null, null, null, -1, -1);
            return false;
        }
    }

    public final native void releaseReferences();

    /**
     * The only overload that passes a message into LivenessResult; its CloudInfo carries no
     * liveness score.
     */
    private void notifyFailure(ResultCode code, String message, SignedObject bestImage,
        List<VerifiedFrame> verifiedImages,
        SignedObject encodedAdvancedLivenessResult,
        Rect frameRect,
        String requestId, int httpStatusCode, int cloudCode) {

        if (mOnLivenessListenerWarp == null) {
            return;
        }

        // Callbacks go out only for an OnAdvancedLivenessListener; any other listener type
        // receives nothing, as in the other notify methods.
        if (mOnLivenessListenerWarp.getListener() instanceof OnAdvancedLivenessListener) {
            mOnLivenessListenerWarp
                .onFailure(new LivenessResult(code, bestImage, verifiedImages, encodedAdvancedLivenessResult, frameRect, message),
                    new CloudInfo(requestId, httpStatusCode, cloudCode));
        }
    }

    /**
     * Variant without a message, used for local, init and cloud-response failures, none of which
     * carry a liveness score.
     */
    final void notifyFailure(ResultCode code, SignedObject bestImage,
        List<VerifiedFrame> verifiedImages,
        SignedObject encodedAdvancedLivenessResult,
        Rect frameRect, String requestId, int httpStatusCode,
        int cloudCode) {

        if (mOnLivenessListenerWarp == null) {
            return;
        }

        if (mOnLivenessListenerWarp.getListener() instanceof OnAdvancedLivenessListener) {
            mOnLivenessListenerWarp
                .onFailure(new LivenessResult(code, bestImage, verifiedImages, encodedAdvancedLivenessResult, frameRect),
                    new CloudInfo(requestId, httpStatusCode, cloudCode));
        }
    }

    /**
     * Used only by onAntiHack, so a face judged as an attack still reports the cloud liveness
     * score in CloudInfo.
     */
    private void notifyFailure(ResultCode code, SignedObject bestImage,
        List<VerifiedFrame> verifiedImages,
        SignedObject encodedAdvancedLivenessResult,
        Rect frameRect, String requestId, int httpStatusCode,
        int cloudCode, double livenessScore) {

        if (mOnLivenessListenerWarp == null) {
            return;
        }

        if (mOnLivenessListenerWarp.getListener() instanceof OnAdvancedLivenessListener) {
            mOnLivenessListenerWarp
                .onFailure(new LivenessResult(code, bestImage, verifiedImages, encodedAdvancedLivenessResult, frameRect),
                    new CloudInfo(requestId, httpStatusCode, cloudCode, livenessScore));
        }
    }

    /**
     * Always reports ResultCode.OK; the score and HTTP data come from the anti-hack response.
     */
    public final void notifySuccess(SignedObject bestImage,
        List<VerifiedFrame> verifiedImages,
        SignedObject encodedAdvancedLivenessResult,
        Rect frameRect, String requestId, int httpStatusCode,
        int cloudCode, double livenessScore) {

        if (mOnLivenessListenerWarp == null) {
            return;
        }

        if (mOnLivenessListenerWarp.getListener() instanceof OnAdvancedLivenessListener) {
            mOnLivenessListenerWarp
                .onSuccess(new LivenessResult(ResultCode.OK, bestImage, verifiedImages, encodedAdvancedLivenessResult, frameRect),
                    new CloudInfo(requestId, httpStatusCode, cloudCode, livenessScore));
        }

    }

    // hackness_score 为 0 时判定为活体，否则判定为攻击
    public final void onAntiHack(SignedObject bestImage, double hacknessScore, double livenessScore,
        DetectResult detectResult, SignedObject encodedAdvancedLivenessResult,
        String requestId, int httpStatusCode, int cloudCode) {
        // Double.compare is exact. A score of 0.0 gives success, while 0.3, or even -0.0 (which
        // Double.compare ranks below 0.0), gives STID_E_HACK.
        if (Double.compare(hacknessScore, 0.0) == 0) {
            notifySuccess(bestImage, detectResult.frameList, encodedAdvancedLivenessResult, mCroppedRect,
                requestId, httpStatusCode, cloudCode, livenessScore);
            return;
        }
        notifyFailure(ResultCode.STID_E_HACK, bestImage, detectResult.frameList, encodedAdvancedLivenessResult,
            mCroppedRect, requestId, httpStatusCode, cloudCode, livenessScore);
    }

    public final native void notifyNetworkBegin();

    @Override
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public final void processDetectResult(ResultCode code, final DetectResult detectResult,
        final long videoDuration, final SignedObject encodedLocalAdvancedLivenessCheckData) {
        internalProcessDetectResult(code, detectResult, videoDuration,
            encodedLocalAdvancedLivenessCheckData);
    }

    private void internalProcessDetectResult(ResultCode code, final DetectResult detectResult,
        final long videoDuration, final SignedObject encodedLocalAdvancedLivenessCheckData) {

        // A failing local code ends the flow here, before any network call, with no request id and
        // -1 for both the HTTP and cloud codes.
        if (ResultCode.OK != code) {
            notifyFailure(code,
                detectResult.protobuf,
                detectResult.frameList,
                encodedLocalAdvancedLivenessCheckData,
                mCroppedRect,
                null, -1, -1);
            return;
        }

        // Signalled before the first request is built, so it fires only for local results whose
        // code is OK.
        notifyNetworkBegin();

        mHttpUtils = new SilentLivenessHttpUtils();
        // A UUID with hyphens removed gives a 32-character hex id. It is sent as biz_no and later
        // compared with the biz_no echoed in the response.
        String bizNo = UUID.randomUUID().toString().replace("-","");
        // The 1 fills the body's result field; the duration and the signed best image from
        // detectResult.protobuf are encoded alongside it.
        JSONObject jsonObject = mHttpUtils.generateContentJson(detectResult.protobuf, videoDuration,
            1, "2.6.0", bizNo);
        String requestBody = jsonObject.toString();


        // Handles the upload response. On success it builds and sends the anti-hack request from
        // inside this callback, so the second request starts only after the first one has
        // returned.
        final HttpListener httpListenerLivenessId = new HttpListener() {

            @Override
            @SuppressLint("MissingPermission")
            public void onFinished(final HttpResult result) {
                CloudResultWrapper cloudResult = new CloudResultWrapper(result);
                ResultCode resultCode = cloudResult.getResultCode();

                // A non-OK mapped code is reported with the response's request id, status and
                // cloud code, and checkCloudResult is not run.
                if (ResultCode.OK != resultCode) {
                    notifyFailure(resultCode, detectResult.protobuf,
                        detectResult.frameList, encodedLocalAdvancedLivenessCheckData, mCroppedRect, result.getHeaderField(STID_HEADER_REQUEST_ID),
                        result.getHttpStatusCode(), cloudResult.getCloudInternalCode());
                    return;
                }

                // 0 means the response passed the checks; 1, 2 and 3 go to dealUntrustedResult
                // below.
                final int check = checkCloudResult(result, bizNo);

                if (0 == check) {
                    //请求成功，获取活体ID
                    String livenessId = JsonparseUtil.optString(result.getResultData(), "id");

                    // A valid response without an id cannot be followed up, so it is reported as
                    // STID_E_SERVER_ACCESS.
                    if (TextUtils.isEmpty(livenessId)) {
                        notifyFailure(ResultCode.STID_E_SERVER_ACCESS, detectResult.protobuf,
                            detectResult.frameList, encodedLocalAdvancedLivenessCheckData, mCroppedRect, result.getHeaderField(STID_HEADER_REQUEST_ID),
                            result.getHttpStatusCode(), cloudResult.getCloudInternalCode());
                        return;
                    }

                    // A fresh biz_no for the second request, checked against that request's own
                    // response independently of the first.
                    final String antiBizNo = UUID.randomUUID().toString().replace("-","");
                    // Links the anti-hack request to the upload by sending the upload response's
                    // request id as file_request_id.
                    JSONObject jsonObject = mHttpUtils.generateAntihackJson(livenessId, true, "2.6.0", antiBizNo,
                        result.getHeaderField(STID_HEADER_REQUEST_ID));
                    String requestBody = jsonObject.toString();

                    // Same validation order as the outer callback: the mapped ResultCode first,
                    // then checkCloudResult against antiBizNo.
                    HttpListener httpListener = new HttpListener() {

                        @Override
                        public void onFinished(final HttpResult result) {
                            CloudResultWrapper cloudResult = new CloudResultWrapper(result);
                            ResultCode resultCode = cloudResult.getResultCode();

                            if (ResultCode.OK != resultCode) {
                                notifyFailure(resultCode, detectResult.protobuf,
                                    detectResult.frameList, encodedLocalAdvancedLivenessCheckData, mCroppedRect, result.getHeaderField(STID_HEADER_REQUEST_ID),
                                    result.getHttpStatusCode(), cloudResult.getCloudInternalCode());
                                return;
                            }

                            final int check = checkCloudResult(result, antiBizNo);

                            if (0 == check) {
                                // Both scores are read from the response body, but onAntiHack
                                // decides success from hackness_score alone.
                                double hacknessScore = JsonparseUtil.optDouble(result.getResultData(), "hackness_score");
                                double livenessScore = JsonparseUtil.optDouble(result.getResultData(), "liveness_score");
                                // 回调云端数据
                                onAntiHack(detectResult.protobuf, hacknessScore, livenessScore, detectResult, encodedLocalAdvancedLivenessCheckData,
                                    result.getHeaderField(STID_HEADER_REQUEST_ID), result.getHttpStatusCode(), cloudResult.getCloudInternalCode());
                            } else {
                                // Codes 1 to 3 from the anti-hack response are turned into
                                // failures there.
                                dealUntrustedResult(check, result, detectResult, encodedLocalAdvancedLivenessCheckData);
                            }
                        }
                    };

                    // Signed with the app certificate fingerprint from the native getter, as the
                    // upload request is.
                    mHttpUtils.checkAntihackSync(httpListener, requestBody,getCertificateSha1Fingerprint(),"2.6.0", "senseid_antispoofing");
                } else {
                    // Codes 1 to 3 from the upload response end the flow before any anti-hack
                    // request is sent.
                    dealUntrustedResult(check, result, detectResult, encodedLocalAdvancedLivenessCheckData);
                }
            }
        };

        // Starts the chain; every later step runs inside httpListenerLivenessId.
        mHttpUtils.checkLivenessIdSync(httpListenerLivenessId, requestBody,getCertificateSha1Fingerprint(),"2.6.0", "senseid_antispoofing");

    }

    /*
       根据云端的结果回调上层
     */
    final void dealUntrustedResult(final int check, HttpResult result,
        DetectResult detectResult,
        SignedObject encodedLocalAdvancedLivenessCheckData) {

        // Defaults used when a case does not overwrite them: -1 for both codes, and the response's
        // own request id header.
        ResultCode resultCode = null;
        String requestFailId = result.getHeaderField(STID_HEADER_REQUEST_ID);
        int httpStatusCode = -1;
        int cloudCode = -1;

        CloudResultWrapper cloudResult = new CloudResultWrapper(result);

        // Example: a biz_no mismatch (1) or a failed native check (2) gives
        // STID_E_UNTRUSTED_RESULT with the real status and cloud code; an empty response (3) gives
        // STID_E_SERVER_ACCESS with an empty request id and -1 codes.
        switch (check) {
            case 1:
            case 2:
                resultCode = ResultCode.STID_E_UNTRUSTED_RESULT;
                httpStatusCode = result.getHttpStatusCode();
                cloudCode = cloudResult.getCloudInternalCode();
                break;
            case 3:
                resultCode = ResultCode.STID_E_SERVER_ACCESS;
                requestFailId = "";
                break;
            case 0:
            // 0 means nothing is wrong and unknown values are ignored, so neither one triggers a
            // callback.
            default:
                return;
        }

        // detectResult may be null here; the image and the frame list then go out as null.
        notifyFailure(resultCode, detectResult == null ? null : detectResult.protobuf,
            detectResult == null ? null : detectResult.frameList,
            encodedLocalAdvancedLivenessCheckData,
            mCroppedRect,
            requestFailId, httpStatusCode, cloudCode);
    }

    @Override
    public final native void notifyError(ResultCode error);

    final native String getCertificateSha1Fingerprint();

    @Override
    public final native int createWrapperHandle(String... libLogPath);

    @Override
    public native final void release();

    @Override
    public final native void onStatusUpdate(int statusCode, FaceOcclusion faceOcclusion, int leftPoints, int rightPoints);

    public final native void notifyStatusUpdate(final int statusCode, final FaceOcclusion faceOcclusion,
        final int leftPoints, final int rightPoints);

    @Override
    public final native boolean stopDetection();

    @Override
    public final native boolean setFaceDistanceRate(float min, float max);

    @Override
    public final native void setDetectTimeout(final int millis);

    /**
     * Native check over the response header and the trimmed body. checkCloudResult treats a null
     * result or a non-zero code as a failure.
     */
    private native ApiResult<Integer> na6453be5c97c0ea7711fbe6(@NonNull String headerJson, @NonNull String bodyJson);

    // 默认code为0的时候代表成功
    final int checkCloudResult(@NonNull HttpResult result, @NonNull final String bizNo) {

        // Checked first: a missing response or an empty body returns 3 before biz_no or the native
        // check is tried.
        if (result == null || TextUtils.isEmpty(result.getResultData())) {
            // 云端没有返回数据
            return 3;
        }

        //biz_no不相等，检测中止
        if (!bizNo.equals(JsonparseUtil.optString(result.getResultData(), "biz_no"))) {
            return 1;
        }

        result.getHeader().toString();
        result.getResultData();

        // Reached only when the echoed biz_no matches; the body is trimmed before the native call.
        ApiResult<Integer> apiResult = na6453be5c97c0ea7711fbe6(
            result.getHeader().toString(),
            result.getResultData().trim());

        if (null != apiResult) {
            apiResult.toString();
        }

        // Example: an apiResult code of 0 returns 0, while a code of 5 or a null apiResult returns
        // 2.
        return (null == apiResult || apiResult.getCode() != 0) ? 2 : 0;
    }

    private native String byte2HexFormatted(byte[] arr);
}
