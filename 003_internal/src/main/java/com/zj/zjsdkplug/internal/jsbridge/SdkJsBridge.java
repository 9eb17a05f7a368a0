/*
 * Gives page JavaScript synchronous calls that return JSON text: user details, app and ad ids, ad
 * ids looked up by name, and the list of supported ad types. The constructor passes the WebView
 * and user id to WebViewBridge and sets its callback name. It also turns null ad id, user name,
 * avatar and extra into empty strings so they never print as null.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK相关类
 */
public class SdkJsBridge extends WebViewBridge {
    public final String adId;
    public final String userName;
    public final String userAvatar;
    public final String extra;
    public final String deviceId;

    /**
     * 用户信息
     */
    @JavascriptInterface
    public String getUser() {
        final StringBuilder parameter = new StringBuilder();
        // Each value is escaped by jsonText before it is placed between literal quotes, and ptype
        // is always "2"; a null deviceId passes through String.valueOf and appears as the text
        // null.
        String SUCCESS_PARAM = "{\"userID\":\"" + jsonText(userId) +
                "\",\"userName\":\"" + jsonText(userName) +
                "\",\"userAvatar\":\"" + jsonText(userAvatar) +
                "\",\"ext\":\"" + jsonText(extra) +
                "\",\"deviceid\":\"" + jsonText(deviceId) +
                "\",\"ptype\":\"2\"}";
        parameter.append(SUCCESS_PARAM);
        return parameter.toString();
    }

    private static String jsonText(Object value) {
        // quote returns the string wrapped in quotes with special characters escaped, and
        // substring removes the outer quotes, so a"b becomes a\"b and fits inside the quotes
        // already written by getUser.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * SDK 配置信息，返回appId和adId
     */
    @JavascriptInterface
    public String getConfig() {
        final StringBuilder parameter = new StringBuilder();
        // The app id comes from the SdkConfig singleton, and adId was normalized in the
        // constructor, so an absent ad id appears as "".
        String SUCCESS_PARAM = "{\"appId\":\"" + SdkConfig.AppConfigHolder.getInstance().getAppId() +
                "\",\"adId\":\"" + adId + "\"}";
        parameter.append(SUCCESS_PARAM);
        return parameter.toString();
    }

    /**
     * 获取对应的ADID
     *
     * @param adName 类型
     * @return ADID
     */
    @JavascriptInterface
    public String getAdId(String adName) {
        // If the lookup throws a JSONException, the page gets an empty string.
        try {
            return ConfigManager.ManagerHolder.getInstance().getConfigValue(adName);
        } catch (JSONException ignored) {
        }
        return "";
    }

    public SdkJsBridge(WebView webView, String adId, String localUserId, String userName, String avatar, String extra, String deviceId) {
        super(webView, localUserId);
        callbackName = "zjJSSdkCallBack";

        if (adId == null) {
            this.adId = "";
        } else {
            this.adId = adId;
        }

        if (userName == null) {
            this.userName = "";
        } else {
            this.userName = userName;
        }

        if (avatar == null) {
            this.userAvatar = "";
        } else {
            this.userAvatar = avatar;
        }

        if (extra == null) {
            this.extra = "";
        } else {
            this.extra = extra;
        }
        // Unlike the other fields, deviceId is stored as given and may be null.
        this.deviceId = deviceId;
    }

    @JavascriptInterface
    public String getSupportAdTypeArray() {
        JSONArray supportAdTypeArray = new JSONArray();
        try {
            // These four types are always listed; the ones after them depend on AdConfigManager
            // flags.
            supportAdTypeArray.put("interstitialad");
            supportAdTypeArray.put("fullscreenvideoad");
            supportAdTypeArray.put("rewardvideo");
            supportAdTypeArray.put("h5ad");
            if (AdConfigManager.InstanceHolder.getInstance().isContentAdEnabled()) {
                supportAdTypeArray.put("contentad");
            }
            if (AdConfigManager.InstanceHolder.getInstance().isItemTypeEnabled(4)) {
                supportAdTypeArray.put("news_ad");
            }
            if (AdConfigManager.InstanceHolder.getInstance().isNovelAdEnabled()) {
                supportAdTypeArray.put("novelad");
            }
        } catch (Throwable ignored) {
        }
        // If any check throws, the error is ignored and the array holds only the types added
        // before it.
        return supportAdTypeArray.toString();
    }
}
