package com.zj.zjsdkplug.internal.news;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.feed.config.NewsData;

/**
 * The SDK's own news feed (platforms 9 and 10) as a page of its own: loadAd opens the news page
 * over the app.
 */
public class StandardNewsPlat extends NewsPlat implements NewsData.NewsCallback {

    public StandardNewsPlat(Activity activity, AdLoadListener2 callback, String posId, ItemConfig config, ZjNewsListener listener) {
        super(activity, callback, posId, config, listener);
    }

    /**
     * Sets up the news types (NewsManager), with the item's "app_id" (else the item name), the
     * channel of the item config and the interstitial interval "page_size" (minutes).
     */
    @Override
    public void start() {
        Activity activity = activityRef.get();
        // A finishing activity fails the load before any news setup.
        if (activity == null || activity.isFinishing()) {
            failed(992012, "Activity为空或Finished");
            return;
        }
        NewsData data = new NewsData();
        String appId = config.config.getString("app_id");
        // A missing or empty app_id falls back to the item name.
        data.appId = appId != null && !appId.isEmpty() ? appId : config.name;
        // Defaults to 3 when the key is missing.
        data.pageSize = config.config.getInt("page_size", 3);
        data.channelName = config.config.getString("channel_name");
        data.channelCode = config.config.getString("channel_code");
        data.channelIcon = config.config.getString("channel_icon");
        // NewsManager answers through onSuccess/onFailure, which become loaded/failed for the
        // slot.
        data.callback = this;
        NewsManager.getDefault().initialize(activity, data);
    }

    @Override
    public void onSuccess() {
        loaded();
    }

    @Override
    public void onFailure(Integer code, String message) {
        // A null code from the news side is reported as 992008.
        failed(code == null ? 992008 : code, message);
    }

    @Override
    public void loadAd(int requestCount, Object args) {
        Activity activity = activityRef.get();
        if (activity == null) {
            showError(992012, "Activity为空或Finished");
            return;
        }
        NewsManager.getDefault().startNewsActivity(activity);
        // Told as soon as the page is asked to open, not when it has shown.
        if (listener != null) listener.onSuccess();
    }
}
