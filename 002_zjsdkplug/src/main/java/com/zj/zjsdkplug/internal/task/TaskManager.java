/*
 * Initializes the task SDK for one bidding request and reports the result through a
 * BiddingCallback. Every report is made against the first ad source. Construction starts the work
 * immediately: initTask() reads the task app id from channel config 12 and collects the platform
 * keys from the sources' extras. It then passes everything to ZJTaskSDK.init, whose listener
 * reports success or failure. The remaining methods just return the SDK's fragments as plain
 * Objects.
 */
package com.zj.zjsdkplug.internal.task;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zj.task.ZJTaskConfig;
import com.zj.task.ZJTaskSDK;
import com.zj.zjsdkplug.internal.adconfig.AdManager;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.config.ConfigHolder;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class TaskManager {
    /**
     * Put in front of the exception class name in the catch-all failure message.
     */
    private static final String ERROR_PREFIX = "-1301";

    private final List<AdSourceConfig> adSources;
    private final String userId;
    private final String deviceId;

    public TaskManager(Activity activity, List<AdSourceConfig> adSources, String userId, BiddingCallback callback) {
        this.adSources = adSources;
        this.userId = userId;
        deviceId = ConfigHolder.getInstance().getDeviceId();

        // Initialization runs inside the constructor, so the config errors in initTask reach the
        // callback before the constructor returns.
        initTask(activity, callback);
    }

    /**
     * Returns exactly five values in a fixed order: yw app id, yw key, mogu app id, mogu key, wx
     * id. initTask reads them by index. Each slot takes the first non-empty value found across the
     * sources, and stays "" when there are no sources.
     */
    private List<String> collectAdIds() {
        List<String> result = new LinkedList<>();
        String ywAppId = "", ywKey = "", moguAppId = "", moguKey = "", wxAppId = "";
        if (adSources != null && adSources.size() > 0) {
            for (AdSourceConfig adSource : adSources) {
                // Each key is looked up again only while its slot is still empty, so an earlier
                // source wins over a later one.
                if (TextUtils.isEmpty(ywAppId)) {
                    ywAppId = adSource.extras.getString("yw_appid");
                }
                if (TextUtils.isEmpty(ywKey)) {
                    ywKey = adSource.extras.getString("yw_key");
                }
                if (TextUtils.isEmpty(moguAppId)) {
                    moguAppId = adSource.extras.getString("mogu_appid");
                }
                if (TextUtils.isEmpty(moguKey)) {
                    moguKey = adSource.extras.getString("mogu_key");
                }
                if (TextUtils.isEmpty(wxAppId)) {
                    wxAppId = adSource.extras.getString("wx_id");
                }
            }
        }
        result.add(ywAppId);
        result.add(ywKey);
        result.add(moguAppId);
        result.add(moguKey);
        result.add(wxAppId);
        return result;
    }

    private void initTask(Activity activity, BiddingCallback callback) {
        try {
            // The task app id comes from channel config 12. A blank value is reported as code
            // 992007.
            String taskId = AdManager.getInstance().getConfig().getChannelConfig(12).appId;
            if (StringUtils.isNotBlank(taskId)) {
                if (StringUtils.isNotBlank(userId)) {
                    // Indexes 0 to 3 become the four adId arguments, and index 4 becomes the wx
                    // app id.
                    List<String> adIds = collectAdIds();
                    ZJTaskSDK.init(activity.getApplicationContext(),
                            new ZJTaskConfig
                                    .Builder(taskId, userId)
                                    .deviceId(deviceId)
                                    .adId(adIds.get(0), adIds.get(1), adIds.get(2), adIds.get(3))
                                    .wxAppId(adIds.get(4))
                                    .initListener(new ZJTaskConfig.InitListener() {
                                        @Override
                                        public void onInitSuccess() {
                                            // Success is reported with a null second argument,
                                            // against the first source.
                                            callback.onBidResult(adSources.get(0), null);
                                        }

                                        @Override
                                        public void onInitFailed(int errorCode, @NonNull String message) {
                                            callback.onBidFailure(adSources.get(0), errorCode, message, true);
                                        }
                                    })
                                    .build());
                } else {
                    // A blank userId is reported as 992015 with false as the last argument, while
                    // SDK init failures pass true.
                    callback.onBidFailure(adSources.get(0), 992015, "UserId不能为空", false);
                }
            } else {
                callback.onBidFailure(adSources.get(0), 992007, "渠道配置错误", false);
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
            // Any throwable becomes code 992002 with a message such as
            // "-1301_NullPointerException".
            callback.onBidFailure(adSources.get(0), 992002, ERROR_PREFIX + "_" + t.getClass().getSimpleName(), true);
        }
    }

    /**
     * These return whatever ZJTaskSDK provides for the activity, typed as Object.
     */
    public Object getCpaFragment(Activity activity) {
        return ZJTaskSDK.getCPAFragment(activity);
    }

    public Object getCplFragment(Activity activity) {
        return ZJTaskSDK.getCPLFragment(activity);
    }

    public Object getHistoryFragment(Activity activity) {
        return ZJTaskSDK.getHistoryFragment(activity);
    }
}
