/*
 * Serves as both request-body and response-body rewriter, but both hooks pass data through: the
 * request JSON is only turned into a string and the response JSON is returned unchanged. It also
 * loads each merchant's public-key certificate from the app's assets, finding the directory
 * through global config and then manifest meta-data, and caches the bytes per merchant ID in a
 * static map that all instances share. The pointReport overloads log an error and send a
 * user-behaviour tracking point with the request URL, method, merchant and wallet IDs, plus any
 * extra data.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.volley.oio.ProtectedRequest;
import com.fenretix.volley.oio.RewriteRequestBody;
import com.fenretix.volley.oio.RewriteResponseBody;
import com.google.gson.JsonElement;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BaseWbxRewriteBody implements RewriteRequestBody, RewriteResponseBody {

    /**
     * Public constant for the key name "encryptKey"; no method here reads it.
     */
    public static final String DECRYPT_KEY = "encryptKey";

    /**
     * Static, so a certificate loaded through one instance is served from memory to every other
     * instance.
     */
    public static final Map<String, byte[]> PK_CACHE = new HashMap<>();

    private final Context context;

    public BaseWbxRewriteBody(Context ctx) {
        this.context = ctx;
    }

    @Override
    public JsonElement onResponseJson(ProtectedRequest request, JsonElement jsonElement) throws Exception {
        return jsonElement;
    }

    @Override
    public String onRequestJsonElement(ProtectedRequest request, JsonElement jsonElement) {
        return jsonElement.toString();
    }

    /**
     * 解析公钥, 解析一次后会将其缓存在内存中<br>
     */
    public byte[] getX509Bytes() {
        // 获取商编ID
        final String merchantId = KeyStorage.getInstance().getWallet().getMerchantId();
        // Cache hit returns at once, with no asset access.
        byte[] data = PK_CACHE.get(merchantId);
        if (data == null) {
            InputStream inputStream = null;
            try {
                // If the asset can't be opened, decodePublicKey returns null, the next line
                // throws, the catch handles it, and null is returned without caching, so the next
                // call tries again.
                inputStream = decodePublicKey(merchantId);
                // The buffer is sized from available() and filled by one read.
                data = new byte[inputStream.available()];
                inputStream.read(data);
                PK_CACHE.put(merchantId, data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ObjectX.autoClose(inputStream);
            }
        }
        return data;
    }

    /**
     * 解析公钥数据
     * @param merchantId 商编ID
     * @return {@link InputStream}
     */
    private InputStream decodePublicKey(String merchantId) {
        String cerDirectory = getCerDirectory();
        final String pKey;
        // An empty merchant ID gives an empty file name, so only the directory part is left in the
        // path.
        if (!TextUtils.isEmpty(merchantId)) {
            pKey = merchantId + ".cer";
        } else {
            pKey = StringX.empty();
        }
        AssetManager assetManager = context.getAssets();
        // For example, directory "certs" and merchant "M01" open "certs/M01.cer", and with no
        // directory configured it opens "M01.cer" at the asset root.
        final String openFilePath = (!TextUtils.isEmpty(cerDirectory) ? cerDirectory + "/" : StringX.empty()) + pKey;
        DebugLogUtils.d(String.format("DecodePublicKey >>> cerDirectory=%s, merchantId=%s, openFilePath=%s", cerDirectory, pKey, openFilePath));
        try {
            // Open failures are reported as tracking points and logged, then null is returned to
            // getX509Bytes.
            return assetManager.open(openFilePath);
        } catch (Exception e) {
            UserBehaviorTrackService.point(StringX.empty(),
                    "商编证书获取失败", null, null, MapX.toMap(new Pair<>("throwable", e), new Pair<>("merchantId", merchantId)));
            PLogUtil.w("商编证书获取失败, 商编ID -> " + merchantId, e);
        }
        return null;
    }

    private String getCerDirectory() {
        // Lookup order: global config first, then the "com.fenretix:android-webox:cert-dir"
        // meta-data, then "certificateDirectory".
        String certificateDirectory = WbxSdkConstants.GlobalConfig.getCertificateDirectory();
        try {
            // Application info is fetched even when global config already gave a directory, but
            // metaData is read only when needed.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (TextUtils.isEmpty(certificateDirectory)) {
                certificateDirectory = applicationInfo.metaData.getString("com.fenretix:android-webox:cert-dir");
            }
            if (TextUtils.isEmpty(certificateDirectory)) {
                certificateDirectory = applicationInfo.metaData.getString("certificateDirectory");
            }
        } catch (Exception e) {
            UserBehaviorTrackService.point(StringX.empty(),
                    "商编证书获取失败", null, null, MapX.toMap(new Pair<>("throwable", e)));
            PLogUtil.w(e.getMessage());
        }
        return certificateDirectory;
    }

    /**
     * 上报错误, 无附加数据
     */
    public void pointReport(ProtectedRequest request, ErrorCode errorCode, String merchantId, String walletId) {
        // Passes null extra data, which the full overload skips.
        pointReport(request, errorCode, merchantId, walletId, null);
    }

    /**
     * 上报错误
     */
    public void pointReport(ProtectedRequest request, ErrorCode errorCode, String merchantId, String walletId, Map<String, String> data) {
        PLogUtil.e(String.format("%s -> %s", request.uri().toString(), errorCode.getDesc()));
        // The four base fields are always sent, even when merchantId or walletId is null.
        Map dataMap = MapX.toMap(new Pair<>("url", request.uri().toString()),
                new Pair<>("method", request.method()), new Pair<>("merchantId", merchantId), new Pair(
                        "walletId", walletId));
        // Extra data is merged after the base fields, so an entry with the same key, such as
        // "url", replaces the base value.
        if (data != null && data.size() > 0) dataMap.putAll(data);
        // The error code's description is used both as the log text and as the tracking event
        // name.
        UserBehaviorTrackService.point(StringX.empty(), errorCode.getDesc(), null, null, dataMap);
    }

    /**
     * 上报错误, 无附加数据
     */
    public void pointReport(ProtectedRequest request, String errorStr, String merchantId, String walletId) {
        pointReport(request, errorStr, merchantId, walletId, null);
    }

    /**
     * 上报错误
     */
    public void pointReport(ProtectedRequest request, String errorStr, String merchantId, String walletId, Map<String, String> data) {
        PLogUtil.e(String.format("%s -> %s", request.uri().toString(), errorStr));
        Map dataMap = MapX.toMap(new Pair<>("url", request.uri().toString()),
                new Pair<>("method", request.method()), new Pair<>("merchantId", merchantId), new Pair(
                        "walletId", walletId));
        if (data != null && data.size() > 0) dataMap.putAll(data);
        // Same as the ErrorCode overload, but the given string is the event name.
        UserBehaviorTrackService.point(StringX.empty(), errorStr, null, null, dataMap);
    }

    public Context getContext() {
        return context;
    }
}
