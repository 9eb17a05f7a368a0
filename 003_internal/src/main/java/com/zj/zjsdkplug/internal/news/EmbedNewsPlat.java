package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.widget.ZjFragment;

import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.feed.config.NewsData;

/**
 * The SDK's own news feed (platforms 9 and 10 with news_plat 1) embedded in the app's container:
 * loadAd puts the news tabs fragment into it (the container needs an id).
 */
public class EmbedNewsPlat extends NewsPlat implements NewsData.NewsCallback, NewsPlat.Loadable {


    public EmbedNewsPlat(Activity activity, AdLoadListener2 callback, String posId, ItemConfig config, ZjNewsListener listener) {
        super(activity, callback, posId, config, listener);
    }

    /**
     * Sets up the news types (NewsManager), with the item's "app_id" (else the item name), the
     * channel of the item config and the interstitial interval "page_size" (minutes).
     */
    @Override
    public void start() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            failed(992012, "Activity为空或Finished");
            return;
        }
        NewsData data = new NewsData();
        String appId = config.config.getString("app_id");
        data.appId = appId != null && !appId.isEmpty() ? appId : config.name;
        data.pageSize = config.config.getInt("page_size", 3);
        data.channelName = config.config.getString("channel_name");
        data.channelCode = config.config.getString("channel_code");
        data.channelIcon = config.config.getString("channel_icon");
        data.callback = this;
        NewsManager.getDefault().initialize(activity, data);
    }

    @Override
    public void onSuccess() {
        loaded();
    }

    @Override
    public void onFailure(Integer code, String message) {
        failed(code == null ? 992008 : code, message);
    }
    public ZjFragment fragment;

    /** Without a container the news opens as its own page. */
    @Override
    public void loadAd(int requestCount, Object args) {
        Activity activity = activityRef.get();
        if (activity == null) {
            showError(992012, "Activity为空或Finished");
            return;
        }
        NewsManager.getDefault().startNewsActivity(activity);
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void loadAd(ViewGroup container) {
        Activity activity = activityRef.get();
        if (!(activity instanceof FragmentActivity) || container == null) {
            showError(992011, "容器不能为空");
            return;
        }
        fragment = NewsManager.getDefault().createFragment();
        if (fragment == null) {
            showError(992008, "渠道返回为空");
            return;
        }
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment).commitAllowingStateLoss();
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void hideAd() {
        Activity activity = activityRef.get();
        if (fragment != null && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = null;
    }

    @Override
    public void onDestroy() {
        hideAd();
    }
}
