package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.util.StringUtils;

import cn.sealh.wapsdk.WapManager;
import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

/**
 * Web-task item of a reward slot (platform 18): nothing is fetched beforehand, so it is loaded at
 * once; showing opens the Sealh web page over the activity, and its reward answer is the reward.
 */
public class RewardAdCase18 extends AdWrapperBase implements WapRewardListener, WapStatusListener {
    /**
     * Held weakly so the wrapper does not keep a closed activity alive.
     */
    public final java.lang.ref.WeakReference<Activity> activityRef;
    public boolean shown;

    public RewardAdCase18(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(loader, callback, posId, itemConfig, adConfig);
        this.activityRef = new java.lang.ref.WeakReference<>(activity);
        // Goes out in the reward info that onSuccess hands to onInfo.
        extras.put("type", 18);
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        Activity activity = activityRef.get();
        // A collected or finishing activity fails the load as 992012 instead of reporting it
        // loaded.
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Nothing is fetched, so the item is ready as soon as an activity is present.
        ready = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public int isReady() {
        // One show per load: after showing, the status stays 0.
        if (shown) return 0;
        return ready ? 1 : -1;
    }

    @Override
    public void showAd(Activity activity) {
        // The activity passed in wins; the one from construction is the fallback.
        Activity target = activity != null ? activity : activityRef.get();
        if (shown) {
            if (callback != null) callback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            return;
        }
        if (target == null || target.isFinishing()) {
            if (callback != null) callback.onError(itemConfig, 993003, "广告过期，请重新请求");
            return;
        }
        // Set before opening, so a second call reports 993004 even if opening the page throws.
        shown = true;
        // The slot's user id is used when it is not blank; otherwise the SDK's.
        String userId = adConfig != null && StringUtils.isNotBlank(adConfig.userId) ? adConfig.userId : SdkConfig.getInstance().getUserId();
        WapManager.getInstance().openWebView(target, userId, itemConfig.name, this, this);
        // onShow follows the open call directly and does not wait for any page event.
        if (callback != null) callback.onShow(itemConfig);
    }

    @Override
    public void onSuccess() {
        // The web task's success is the reward.
        if (callback != null) callback.onInfo(itemConfig, extras);
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) callback.onError(itemConfig, code, message);
    }

    @Override
    public void loadDataError() {
        if (callback != null) callback.onError(itemConfig, 993002, "loadDataError");
    }

    @Override
    public void onTitleChanged(String title) {
    }
}
