/*
 * Loads a task list in one of two ways, after first passing the user key and device identity to
 * YwSdkBridge. Local mode opens the bridge's task page on the activity. Remote mode posts a
 * request signed with values from the platform config, keeps the response's data field, and parses
 * it with Gson into a list of ZjYwTaskBean for the listener. Failures reach the listener as
 * ZjAdError.
 */
package com.zj.zjsdkplug.internal.ywtask;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjYwTaskListener;
import com.zj.zjsdk.ad.yw.ZjYwTaskBean;
import com.zj.zjsdkplug.internal.device.ConfigHolder;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.network.HttpClient;
import com.zj.zjsdkplug.internal.platform.PlatformConfig;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.ywsdk.YwSdkBridge;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class YwTaskLoader {

    public static final int MODE_LOCAL = 0;
    public static final int MODE_REMOTE = 1;

    private final Activity activity;
    private final int mode;
    private final String mediaUserKey;
    private final int page;
    private final ZjYwTaskListener listener;

    public YwTaskLoader(Activity activity, int mode, String appId, String userid, int page, ZjYwTaskListener listener) {
        this.activity = activity;
        this.mode = mode;
        // Joins appId and userid with a colon, e.g. "a1" and "u9" give "a1:u9"; this key is used
        // as the media user id and in the signature.
        this.mediaUserKey = appId + ":" + userid;
        this.page = page;
        this.listener = listener;
    }

    public static ZjYwTaskListener getListener(YwTaskLoader loader) {
        return loader.listener;
    }

    /**
     * Runs before either mode; any error is swallowed so loading still continues.
     */
    private void reportDevice() {
        try {
            YwSdkBridge.setMediaUserId(mediaUserKey);
            YwSdkBridge.setDeviceIdentity(ConfigHolder.getInstance().getDeviceIdentity());
        } catch (Throwable t) {
        }
    }

    public void load() {
        reportDevice();
        // Only MODE_LOCAL opens the page directly; any other mode value takes the remote path.
        if (mode == MODE_LOCAL) {
            YwSdkBridge.openTaskPage(activity);
        } else {
            PlatformConfig.Entry config = AdManager.getInstance().getPlatformConfig().getEntry(13);
            // Request signature over appKey, media user id and appId
            String sign = StringUtils.md5Hex(config.appKey + mediaUserKey + config.appId);
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceIdentity", ConfigHolder.getInstance().getDeviceIdentity());
            params.put("appId", config.appId);
            params.put("mediaUserId", mediaUserKey);
            params.put("sign", sign);
            params.put("page", page);
            params.put("getAllData", "1");
            HttpClient.getInstance().enqueue(new HttpRequest<String>("yw-cpa-list", 1,
                    "https://yuwanapi.xinliangxiang.com/v2/cpa-advert-list/index", params,
                    1, new HttpClient.HttpCallback<String>() {
                @Override
                public void onFailure(int code, String message, Throwable err) {
                    // Transport failures pass the client's code and message through unchanged.
                    if (listener != null) {
                        listener.onZjAdError(new ZjAdError(code, message));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    // result is the data field kept by parseResponse, expected to be a JSON array
                    // of tasks; a blank result or a Gson failure falls through to error 992016.
                    if (StringUtils.isNotBlank(result)) {
                        try {
                            ArrayList<ZjYwTaskBean> data = new Gson().fromJson(result,
                                    new TypeToken<ArrayList<ZjYwTaskBean>>() {
                                    }.getType());
                            if (listener != null) {
                                listener.onZjAdLoad(data);
                            }
                            return;
                        } catch (Throwable th) {
                        }
                    }
                    if (listener != null) {
                        listener.onZjAdError(new ZjAdError(992016, "返回数据解析失败"));
                    }
                }
            }, false) {
                @Override
                public String parseResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        return json.optString("data");
                    } catch (Throwable th) {
                        return null;
                    }
                }
            });
        }
    }
}
