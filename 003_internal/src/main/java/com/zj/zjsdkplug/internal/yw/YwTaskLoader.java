/*
 * Loads task offers for one user, keyed as "appId:userId". In list mode it sets the cache's user
 * key and device id and starts AdCacheManager with the activity. In any other mode it signs a
 * request with platform 13's app key and app id and submits it through AdRequester. It then takes
 * the "data" field of the JSON reply and parses it with Gson into ZjYwTaskBean items for the
 * listener. Transport failures and parse failures both reach the listener as a ZjAdError.
 */
package com.zj.zjsdkplug.internal.yw;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjYwTaskListener;
import com.zj.zjsdk.ad.yw.ZjYwTaskBean;
import com.zj.zjsdkplug.internal.cache.AdCacheManager;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.appinfo.AppInfoProvider;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.platformconfig.PlatformConfigs;
import com.zj.zjsdkplug.internal.util.Base64Helper;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YwTaskLoader {

    /**
     * Any taskType other than MODE_LIST takes the request path, not only MODE_DETAIL.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_DETAIL = 1;

    final Activity activity;
    private final int taskType;
    private final String userKey;
    private final int page;
    private final ZjYwTaskListener listener;

    public YwTaskLoader(Activity activity, int taskType, String appId, String userId, int page, ZjYwTaskListener listener) {
        this.activity = activity;
        this.taskType = taskType;
        // For example, app "a1" and user "u7" give "a1:u7". A null part is concatenated as "null".
        this.userKey = appId + ":" + userId;
        this.page = page;

        this.listener = listener;
    }

    public void load() {
        // Runs in both modes before branching; its failures are swallowed, so loading continues.
        resetCache();
        if (taskType == MODE_LIST) {
            AdCacheManager.start(activity);
        } else {
            // Platform 13's config supplies both the appKey and the appId used in the signature
            // and the request.
            PlatformConfigs.PlatformInfo platformConfig = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(13);
            // The signature is the MD5 of appKey, userKey and appId joined in that order; changing
            // the order changes the hash.
            String sign = StringUtils.md5(platformConfig.appKey + userKey + platformConfig.appId);
            // The endpoint URL is kept as a Base64 string and decoded when the request is built.
            String url = Base64Helper.decode("aHR0cHM6Ly95dXdhbmFwaS54aW5saWFuZ3hpYW5nLmNvbS92Mi9jcGEtYWR2ZXJ0LWxpc3QvaW5kZXg=");
            Map<String, Object> params = new HashMap<>();
            params.put("deviceIdentity", AppInfoProvider.AppInfoHolder.getInstance().getDeviceId());
            params.put("appId", platformConfig.appId);
            params.put("mediaUserId", userKey);
            params.put("sign", sign);
            params.put("page", page);
            params.put("getAllData", "1");
            HttpRequest<String> httpRequest = new HttpRequest<String>("yw-cpa-list", 1, url, params, 1, new RequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    // Starts as true, so any path that misses a successful parse, such as a blank
                    // body or a Gson exception, ends in error 992016. An exception thrown from the
                    // listener's onZjAdLoad also lands in the catch and triggers that error.
                    boolean hasError = true;
                    if (StringUtils.isNotBlank(body)) {
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic list type for
                            // Gson.
                            ArrayList<ZjYwTaskBean> list = gson.fromJson(body, new TypeToken<ArrayList<ZjYwTaskBean>>() {
                            }.getType());
                            if (listener != null)
                                listener.onZjAdLoad(list);
                            hasError = false;
                        } catch (Throwable e) {

                        }
                    }
                    if (hasError && listener != null)
                        listener.onZjAdError(new ZjAdError(992016, "返回数据解析失败"));
                }

                @Override
                public void onFailure(int reportStage, String msg, Throwable throwable) {
                    // The failure's report stage is passed on as the error code.
                    if (listener != null)
                        listener.onZjAdError(new ZjAdError(reportStage, msg));
                }
            }, false) {
                @Override
                public String parse(String content) {
                    String str = null;
                    try {
                        JSONObject data = new JSONObject(content);
                        str = data.optString("data");
                    } catch (Throwable e) {

                    }
                    return str;
                }
            };
            AdRequester.getInstance().submit(httpRequest);
        }
    }

    private void resetCache() {
        try {
            // Sets the user key first, then the device id. Any exception is swallowed, so a
            // failure leaves the later setter uncalled.
            AdCacheManager.setUserKey(userKey);
            AdCacheManager.setDeviceId(AppInfoProvider.AppInfoHolder.getInstance().getDeviceId());
        } catch (Throwable e) {}
    }
}
