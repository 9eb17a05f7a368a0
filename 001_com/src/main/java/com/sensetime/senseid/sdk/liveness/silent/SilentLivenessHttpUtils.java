/*
 * Builds the JSON bodies and signed request headers for the two cloud calls used in silent
 * liveness checking, and sends them through the inherited sendRequestSync. For each request, the
 * native generateMessageDigest reduces the body to a digest. That digest, the certificate
 * fingerprint and the cloud sign version are then turned into signature headers by a static native
 * routine. generateContentJson builds the upload body and generateAntihackJson the follow-up body;
 * both carry platform, sdk_ver and, when given, biz_no.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractHttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SilentLivenessHttpUtils extends AbstractHttpUtils {

    private native String generateMessageDigest(String reqH);

    private native String getSignatureTag(@NonNull String fp);

    /**
     * Thin wrapper over the static native signer. generateProperties reads the sn, timestamp,
     * nonce, signature and signature_extra keys from the returned map.
     */
    private Map<String, String> getSignature(@NonNull String fp, String signVersion, String reqH) {
        return nf3dfc54db1856c11a9680f0(fp, signVersion, reqH);
    }

    private native static String nb4c1c939ab264cade41593d();

    private native String getCloudSignVersion();

    private native String getBundleId();

    private native static Map<String, String> nf3dfc54db1856c11a9680f0(@NonNull String fp, @NonNull String signVersion, @NonNull String reqH);

    /**
     * Builds a new header map for each request. The same signVersion value goes into both the
     * sign-version header and the signature input, so the two agree within one request.
     */
    private Map<String, String> generateProperties(String fp, String sdkName, String versionName, String reqH) {
        Map<String, String> properties = new HashMap<String, String>();
        String signVersion = getCloudSignVersion();

        properties.put("Content-Type", "application/json");
        properties.put("X-SenseTime-App-Sign-Version", signVersion);

        Map<String, String> signature = getSignature(fp, signVersion, reqH);
        StringBuilder sb = new StringBuilder();
        sb.append("signature sn: ").append(signature.get("sn"));

        // A key missing from the signature map puts a null value into the header map, which
        // HashMap accepts.
        properties.put("X-SenseTime-Sn", signature.get("sn"));
        properties.put("X-SenseTime-Timestamp", signature.get("timestamp"));
        properties.put("X-SenseTime-Nonce", signature.get("nonce"));
        properties.put("X-SenseTime-Signature", signature.get("signature"));
        properties.put("X-SenseTime-Signature-Extra", signature.get("signature_extra"));

        properties.put("X-SenseTime-Client-Source", getBundleId());
        properties.put("X-SenseTime-App-Sign-Tag", getSignatureTag(fp));
        properties.put("X-SenseTime-Info-Sdk-Version", versionName);
        properties.put("X-SenseTime-Info-Sdk-Name", sdkName);
        properties.put("X-SenseTime-Info-Platform", "android");
        return properties;
    }

    @Override
    public native String getHost();

    @WorkerThread
    public void checkAntihackSync(HttpListener listener, String bodyJson, String fingerprint, String versionName, String sdkName) {
        // The argument order (sdkName, versionName) matches the parameters
        // (sdkName, versionName), so the Sdk-Name header receives sdkName and the Sdk-Version
        // header receives versionName.
        sendRequestSync(listener, bodyJson, generateProperties(fingerprint, sdkName, versionName, generateMessageDigest(bodyJson)),
            "v3", "mobile" ,"liveness", "antihack_detection");
    }

    @WorkerThread
    public void checkLivenessIdSync(HttpListener listener, String bodyJson, String fingerprint, String versionName, String sdkName) {
        sendRequestSync(listener, bodyJson, generateProperties(fingerprint, sdkName, versionName, generateMessageDigest(bodyJson)),
            "v3", "mobile" ,"resource", "liveness_data", "file");
    }

    /**
     * Anti-hack body: platform 1, the liveness id, the silent flag and the SDK version, plus
     * file_request_id linking it to the upload response.
     */
    public JSONObject generateAntihackJson(String livenessId, boolean silentLivenessEnabled,
        String sdkVersionName, String bizNo, String fileRequestId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("platform", 1);
            jsonObject.put("liveness_id", livenessId);
            jsonObject.put("silent_mode", silentLivenessEnabled);
            jsonObject.put("sdk_ver", sdkVersionName);

            // A null or empty bizNo leaves the key out entirely instead of writing an empty
            // string.
            if (!TextUtils.isEmpty(bizNo)) {
                jsonObject.put("biz_no", bizNo);
            }

            // JSONObject.put with a null value removes the key, so a null fileRequestId leaves the
            // field absent.
            jsonObject.put("file_request_id", fileRequestId);
        } catch (JSONException e) {
            // JSON errors are only printed, so a partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Upload body: platform 1, the optional biz_no, the video duration, the result flag, the
     * Base64 image with its signature, and the SDK version.
     */
    public JSONObject generateContentJson(SignedObject bestImage, long duration, int silent,
        String version, @NonNull final String bizNo) {
        JSONObject json = new JSONObject();

        try {
            json.put("platform", 1);
            if (!TextUtils.isEmpty(bizNo)) {
                json.put("biz_no", bizNo);
            }
            json.put("duration", duration);
            json.put("result", silent);

            // With no bestImage, data and data_signature are both sent as empty strings.
            if (bestImage != null) {
                String encodeData = "";
                if (bestImage.getContent() != null && bestImage.getContent().length >= 0) {
                    // Flag 0 is Base64.DEFAULT, which wraps output lines, so the encoded image
                    // contains line breaks. A null content array leaves data as an empty string.
                    encodeData = Base64.encodeToString(bestImage.getContent(), 0);
                }
                json.put("data", encodeData);
                json.put("data_signature", bestImage.getSignature());
            } else {
                json.put("data", "");
                json.put("data_signature", "");
            }


            json.put("sdk_ver", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
