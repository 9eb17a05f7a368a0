/*
 * Gives JavaScript in a WebView user, ad and app config data as JSON strings through
 * @JavascriptInterface methods. The constructor turns a null adId, userName, userAvatar or extra
 * into an empty string, so getUser and getConfig never embed null for them; deviceId is kept as
 * passed.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdkplug.internal.adid.AdManager;
import com.zj.zjsdkplug.internal.app.AdConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJsBridge extends JsCallbackBridge {
    private final String userName;
    private final String extra;
    private final String userAvatar;
    private final String deviceId;
    private final String adId;
    public SdkJsBridge(WebView webView, String adId, String userId, String userName, String userAvatar, String extra, String deviceId) {
        super(webView, userId);
        super.callbackName = "zjJSSdkCallBack";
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
        if (userAvatar == null) {
            this.userAvatar = "";
        } else {
            this.userAvatar = userAvatar;
        }
        if (extra == null) {
            this.extra = "";
        } else {
            this.extra = extra;
        }
        this.deviceId = deviceId;
    }

    @JavascriptInterface
    public String getAdId(String posIdMark) {
        // Returns an empty string when the AdManager lookup throws JSONException.
        String adId = "";
        try {
            adId = AdManager.getInstance().getAdId(posIdMark);
        } catch (JSONException ignored) { }
        return adId;
    }

    @JavascriptInterface
    public String getUser() {
        // Each value goes through jsonText, so quotes and backslashes are escaped; a null userId
        // or deviceId becomes the text null.
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"userID\":\"").append(jsonText(userId)).append("\"");
        json.append(",\"userName\":\"").append(jsonText(userName)).append("\"");
        json.append(",\"userAvatar\":\"").append(jsonText(userAvatar)).append("\"");
        json.append(",\"ext\":\"").append(jsonText(extra)).append("\"");
        json.append(",\"deviceid\":\"").append(jsonText(deviceId)).append("\"");
        // 平台标记
        json.append(",\"ptype\":\"").append(2).append("\"");
        json.append("}");

        return json.toString();

    }

    /**
     * JSONObject.quote wraps the escaped text in double quotes; cutting off the first and last
     * character leaves only the escaped body, e.g. a"b becomes a\"b.
     */
    private static String jsonText(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    @JavascriptInterface
    public String getConfig() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        // Unlike getUser, these values are appended without escaping.
        json.append("\"appId\":\"").append(AdConfigManager.getInstance().getAppId()).append("\"");
        json.append(",\"adId\":\"").append(adId).append("\"");
        json.append("}");
        return json.toString();
    }
}
