package com.zj.zjsdkplug.internal.task;

import android.app.Activity;

import com.zj.task.ZJTaskConfig;
import com.zj.task.ZJTaskSDK;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.storage.SdkSettings;

import java.util.List;

/**
 * The task wall of a task slot (platform 12, ZJ task SDK): set up with the first task item (its
 * name is the task id; "reward_id", "interstitial_id", "banner_id", "native_id" are the ad slots
 * the task pages use, "wx_app_id" the WeChat app) for the given user; its pages are the SDK's
 * fragments once the set-up has succeeded.
 */
public class TaskFragmentProvider implements ZJTaskConfig.InitListener {
    public final ItemConfig item;
    public final AdLoadListener listener;
    public boolean ready;

    public TaskFragmentProvider(Activity activity, List<ItemConfig> items, String userId, AdLoadListener listener) {
        this.listener = listener;
        ItemConfig found = null;
        // Only the first item of type 12 is used. items and its entries must not be null.
        for (ItemConfig i : items) {
            if (i.type == 12) {
                found = i;
                break;
            }
        }
        this.item = found;
        // With no task item, failure is reported with a null item and no onStart. The final flag
        // is false here but true for set-up failures.
        if (found == null) {
            listener.onFailed(null, 991004, "广告配置异常", false);
            return;
        }
        // onStart comes before the set-up, which answers later through onInitSuccess or
        // onInitFailed.
        listener.onStart(found);
        ZJTaskConfig config = new ZJTaskConfig.Builder(found.name, userId)
                .deviceId(SdkSettings.getInstance().getUuid())
                .adId(found.config.getString("reward_id"), found.config.getString("interstitial_id"),
                        found.config.getString("banner_id"), found.config.getString("native_id"))
                .wxAppId(found.config.getString("wx_app_id"))
                .initListener(this)
                .build();
        // A null activity passes a null context on to the set-up.
        ZJTaskSDK.init(activity != null ? activity.getApplicationContext() : null, config);
    }

    @Override
    public void onInitSuccess() {
        // Fragments are handed out only after this; until then the getters return null.
        ready = true;
        AdReporter.report(item, 1);
        listener.onLoaded(item, null);
    }

    @Override
    public void onInitFailed(int errorCode, String message) {
        listener.onFailed(item, errorCode, message, true);
    }

    public Object getCpaFragment(Activity activity) {
        return ready ? ZJTaskSDK.getCPAFragment(activity) : null;
    }

    public Object getCplFragment(Activity activity) {
        return ready ? ZJTaskSDK.getCPLFragment(activity) : null;
    }

    public Object getHistoryFragment(Activity activity) {
        return ready ? ZJTaskSDK.getHistoryFragment(activity) : null;
    }
}
