/*
 * Checks and unwraps each response, using the headers left by WbxRewriteRequestBody. A terminated
 * request, or a missing certificate, is only reported and then handed to the base class. Otherwise
 * an encrypted call for the stored wallet is decrypted from its data field, and any other response
 * is signature-checked. An error code from either path becomes a WbxResultException, and
 * certificate errors also delete and disable the certificate. A clean result's body replaces the
 * response, but a SUCCESS status also requires a true verify flag.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.crypto.EhkJNI;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.volley.oio.ProtectedRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class WbxRewriteResponseBody extends BaseWbxRewriteBody {

    public WbxRewriteResponseBody(Context context) {
        super(context);
    }

    @Override
    public JsonElement onResponseJson(ProtectedRequest request, JsonElement rawResponseJsonElement) throws Exception {
        // Missing headers become empty strings, so the comparisons below never see null.
        String merchantId = StringX.orEmpty(request.headers().get("merchantId"));
        String walletId = StringX.orEmpty(request.headers().get("walletId"));
        String requestId = StringX.orEmpty(request.headers().get("requestId"));
        String terminateOperation = StringX.orEmpty(request.headers().get("terminateOperation"));
        String pointReportUri = null;
        Map<String, String> reportMap = null;
        // Set when request encryption reported an error; in that case decryption is skipped.
        if ("1".equals(terminateOperation)) {
            reportMap = MapX.toMap(
                    new Pair<>("requestId", requestId),
                    new Pair<>("terminateOperation", terminateOperation)
            );
            pointReportUri = "响应报文被终止继续执行";
        } else {
            byte[] x509Bytes = getX509Bytes();
            if (x509Bytes != null) {
                String needEncryption = request.headers().get("needEncryption");
                boolean isNeedEncryption = !TextUtils.isEmpty(needEncryption) && Boolean.parseBoolean(needEncryption);
                Map<String, Object> resultMap;
                // Decrypts only when encryption was requested and KeyStorage's wallet matches the
                // request's merchant and wallet ids; any other response goes to signature
                // verification.
                if (isNeedEncryption && KeyStorage.getInstance().getWallet().equals(merchantId, walletId)) {
                    String aesKey = StringX.orEmpty(request.headers().get("encryptKey"));
                    boolean isServiceCheckPem = KeyStorage.getInstance().checkPfx().isRight();
                    // A missing key, a null body or a failed PFX check deletes the certificate,
                    // disables it and throws. The code shows which case occurred: EM1000404 when
                    // the PFX was fine, so the key or body was missing, and EM0000998 otherwise.
                    if (TextUtils.isEmpty(aesKey)
                            || rawResponseJsonElement == null
                            || !isServiceCheckPem
                    ) {
                        DebugLogUtils.e(String.format("%s -> AES decryption failed， Native method returns 'null'.", request.uri().toString()));
                        pointReport(
                                request,
                                "响应报文头部缺少解密密码或返回体是空",
                                merchantId,
                                walletId
                        );
                        ServiceManager.getBizApi().deleteCer(new WalletPairBO(merchantId, walletId));
                        KeyStorage.getInstance().setEnableCert(false);
                        ErrorCode errorCode;
                        if (isServiceCheckPem) {
                            errorCode = ErrorCode.EM1000404;
                        } else {
                            errorCode = ErrorCode.EM0000998;
                        }
                        throw new WbxResultException(
                                errorCode.name(), MapX.toMap(
                                new Pair<>("error", errorCode.getDesc())
                        )
                        );
                    }
                    JsonObject jsonObject = rawResponseJsonElement.getAsJsonObject();
                    // The ciphertext sits in the data field; a missing field is passed as an empty
                    // string.
                    String data = ObjectX.safeRun(jsonObject.get("data"), JsonElement::getAsString, StringX.empty());
                    resultMap = EhkJNI.decrypt(KeyStorage.getInstance().getPfxBytes(), x509Bytes, KeyStorage.getInstance().getDeviceNumber(), aesKey, data);
                } else {
                    resultMap = EhkJNI.verify(x509Bytes, new Gson().toJson(rawResponseJsonElement));
                }
                // Empty when the native result reports no error.
                String errorCode = resultMap.containsKey("errorCode") ? (String) resultMap.get("errorCode") : "";

                ErrorCode errorCodeEnum = ErrorCode.toEnum(errorCode);


                // The order of checks matters: certificate errors come first, then the verify
                // failure code, then any other non-NONE code.
                if (errorCodeEnum.isCertError()) {
                    DebugLogUtils.e(String.format("%s -> %s", request.uri().toString(), errorCodeEnum.getDesc()));
                    pointReport(
                            request,
                            errorCodeEnum,
                            merchantId,
                            walletId
                    );
                    ServiceManager.getBizApi().deleteCer(new WalletPairBO(merchantId, walletId));
                    KeyStorage.getInstance().setEnableCert(false);
                    throw new WbxResultException(
                            errorCodeEnum.name(), MapX.toMap(
                            new Pair<>("error", errorCodeEnum.getDesc())
                    )
                    );
                } else if (errorCodeEnum == ErrorCode.RSE020004) {
                    DebugLogUtils.e(String.format("%s -> %s", request.uri().toString(), errorCodeEnum.getDesc()));
                    pointReport(
                            request,
                            errorCodeEnum,
                            merchantId,
                            walletId
                    );
                    // A null code makes WbxResultException's message just the text, in every
                    // environment.
                    throw new WbxResultException(null,
                            MapX.toMap(new Pair<>("error", "验签失败")));
                } else if (errorCodeEnum != ErrorCode.NONE) {
                    pointReport(
                            request,
                            errorCodeEnum,
                            merchantId,
                            walletId
                    );
                    throw new WbxResultException(null,
                            MapX.toMap(new Pair<>("error", errorCodeEnum.getDesc())));
                } else {
                    // 验签通过，解析返回结果
                    Object result = resultMap.get("body");
                    // A body that is not a string, is empty, or fails to parse falls through to
                    // the base class.
                    if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                        JsonObject jsonObject = null;
                        try {
                            jsonObject = new JsonParser().parse((String) result).getAsJsonObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            JsonElement status = jsonObject.get("status");
                            if (status != null && !status.isJsonNull() && "SUCCESS".equalsIgnoreCase(status.getAsString())) {
                                // 如果状态是成功，就需要检验验签结果
                                Object verifyResult = resultMap.get("verify");
                                // The verify entry must parse as true, ignoring case; a missing
                                // entry or any other value throws. A missing or non-SUCCESS status
                                // returns the body without this check.
                                if (verifyResult == null || !Boolean.parseBoolean((String) verifyResult)) {
                                    throw new WbxResultException(null,
                                            MapX.toMap(new Pair<>("error", "验签失败")));
                                }
                            }
                            // 如果状态为null或者验证结果通过才回调解析json
                            return jsonObject;
                        }
                    }
                    return super.onResponseJson(request, rawResponseJsonElement);
                }
            } else {
                reportMap = MapX.toMap(
                        new Pair<>("requestId", requestId)
                );
                pointReportUri = "响应报文出现公钥空指针错误";
            }

        }
        // Reached only by the terminated and missing-certificate paths, which report their reason
        // and map before passing the raw response on.
        pointReport(
                request,
                pointReportUri,
                merchantId,
                walletId,
                reportMap
        );

        return super.onResponseJson(request, rawResponseJsonElement);
    }


}
