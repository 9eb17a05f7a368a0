/*
 * Rewrites each outgoing JSON body before it is sent. It adds wallet and device identity fields,
 * honors the isDownloadStore and isEncryption flags, and adds appIdentifies for certificate paths
 * or encrypted calls. It then encrypts the body with EhkJNI. It passes encryptKey, needEncryption
 * and terminateOperation to WbxRewriteResponseBody through request headers.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenretix.crypto.EhkJNI;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.volley.oio.ProtectedRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class WbxRewriteRequestBody extends BaseWbxRewriteBody {

    public WbxRewriteRequestBody(Context context) {
        super(context);
    }

    @Override
    public String onRequestJsonElement(ProtectedRequest request, JsonElement requestJsonElement) {
        byte[] x509Bytes = getX509Bytes();
        // Without a certificate the body goes out as plain JSON, with no identity fields or
        // headers added.
        if (x509Bytes == null) {
            return requestJsonElement.toString();
        }
        JsonObject jsonObject = requestJsonElement.getAsJsonObject();
        jsonObject.addProperty("walletId", KeyStorage.getInstance().getWallet().getWalletId());
        jsonObject.addProperty("deviceNo", KeyStorage.getInstance().getDeviceNumber());
        jsonObject.addProperty("merchantId", KeyStorage.getInstance().getWallet().getMerchantId());
        jsonObject.addProperty("version", KeyStorage.getInstance().getVersion());
        jsonObject.addProperty("isRoot", KeyStorage.getInstance().isRoot());

        /*
         * 特殊处理。isDownloadStore 为 true 时，移除该字段并直接返回其值，不进行加密。
         */
        JsonElement isDownloadStoreElement = jsonObject.get("isDownloadStore");
        if (isDownloadStoreElement != null && isDownloadStoreElement.getAsBoolean()) {
            jsonObject.remove("isDownloadStore");
            return isDownloadStoreElement.toString();
        }

        JsonElement isEncryptionElement = jsonObject.get("isEncryption");
        boolean isEncryption = isEncryptionElement != null && isEncryptionElement.getAsBoolean();
        // Removed before encryption so the flag never becomes part of the payload; an absent flag
        // means false.
        jsonObject.remove("isEncryption");

        String path = request.uri().getPath();

        if ("/wallet/cert/generateCertBySecretKey".equals(path)
                || "/wallet/cert/generateCert".equals(path)
                || "/wallet/cert/queryCertList".equals(path)
                || "/wallet/cert/deleteCertLogic".equals(path)
                || "/wallet/cert/deleteCert".equals(path)
        ) {
            String appIdentifies = WbxSdkConstants.GlobalConfig.getAppIdentifies();
            if (TextUtils.isEmpty(appIdentifies)) {
                // An empty configured identifier falls back to the package name, and the value
                // goes into both the body and the header.
                appIdentifies = getContext().getPackageName();
            }
            jsonObject.addProperty("appIdentifies", appIdentifies);
            request.headers().put("appIdentifies", appIdentifies);
        }
        if (isEncryption) {
            String appIdentifies = WbxSdkConstants.GlobalConfig.getAppIdentifies();
            if (TextUtils.isEmpty(appIdentifies)) {
                appIdentifies = getContext().getPackageName();
            }
            jsonObject.addProperty("appIdentifies", appIdentifies);
            request.headers().put("appIdentifies", appIdentifies);
        }
        // Always set, even to "false", because the response side uses it to choose between
        // decryption and signature checking.
        request.headers().put("needEncryption", String.valueOf(isEncryption));
        Map<String, Object> resultMap;
        // Encryption with both keys needs the requested flag and a valid PFX. Otherwise only the
        // public key is used, even when encryption was requested.
        if (isEncryption && (KeyStorage.getInstance().checkPfx().isRight())) {
            resultMap = EhkJNI.bothEncrypt(KeyStorage.getInstance().getPfxBytes(), x509Bytes, KeyStorage.getInstance().getDeviceNumber(), jsonObject.toString());
        } else {
            resultMap = EhkJNI.pubKeyEncrypt(getX509Bytes(), jsonObject.toString());
        }
        if (resultMap.containsKey("errorCode")) {
            // Marks the request so that WbxRewriteResponseBody skips decryption and reports the
            // request instead.
            request.headers().put("terminateOperation", "1");
        }

        // secret_aes becomes the AES key that the response side reads back to decrypt.
        request.headers().put("encryptKey", (String) resultMap.get("secret_aes"));
        return (String) resultMap.get("body");


    }

}
