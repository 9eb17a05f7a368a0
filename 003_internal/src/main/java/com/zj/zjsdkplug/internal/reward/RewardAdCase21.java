package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.alratec.group.OctopusGroup;
import com.alratec.group.RewardedVideoAd;
import com.alratec.group.RewardedVideoAdListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/**
 * Octopus item of a reward slot (platform 21): the Octopus reward video, usable once after it is
 * cached; the user id and extra of the slot go with the request.
 */
public class RewardAdCase21 extends AdWrapperBase implements BiddingAd, RewardedVideoAdListener {
    /**
     * Prefix of this item's log tag and error reports.
     */
    public static final String adCode = "-221";
    public final WeakReference<Activity> activityRef;
    public RewardedVideoAd rewardedVideoAd;
    public boolean shown;

    public RewardAdCase21(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(loader, callback, posId, itemConfig, adConfig);
        this.activityRef = new WeakReference<>(activity);
        extras.put("type", 21);
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared so a reload waits for a fresh cache answer.
        ready = false;
        try {
            // Downloads go direct only when the item asks for no confirm dialog. The call is made
            // on OctopusGroup itself, not on this ad.
            OctopusGroup.setDownloadDirect(!itemConfig.config.isConfirmDialog());
            rewardedVideoAd = new RewardedVideoAd(activity, itemConfig.name, this, 5000);
            if (adConfig != null) {
                if (StringUtils.isNotBlank(adConfig.userId)) rewardedVideoAd.setUserId(adConfig.userId);
                if (StringUtils.isNotBlank(adConfig.extra)) rewardedVideoAd.setExtra(adConfig.extra);
            }
            rewardedVideoAd.loadAd();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(adCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, adCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public int getEcpm() {
        // -2 before the request object exists.
        return rewardedVideoAd != null ? rewardedVideoAd.getECPM() : -2;
    }

    @Override
    public int isReady() {
        if (shown) return 0;
        // 1 needs both the cache answer and the ad's own isLoaded; a shown ad gives 0.
        return ready && rewardedVideoAd != null && rewardedVideoAd.isLoaded() ? 1 : -1;
    }

    @Override
    public void showAd(Activity activity) {
        // A second show reports 993004 and a stale ad 993003. Neither reaches the platform.
        int state = isReady();
        if (state != 1) {
            if (callback != null) {
                if (state == 0) callback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
                else callback.onError(itemConfig, 993003, "广告过期，请重新请求");
            }
            return;
        }
        Activity target = activity != null ? activity : activityRef.get();
        try {
            // shown is set and onComplete sent before the platform show. If showAd throws, the
            // item still counts as shown and the error goes to ErrorReporter with 993002.
            shown = true;
            if (callback != null) callback.onComplete(itemConfig);
            rewardedVideoAd.showAd(target);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(adCode, "show error", e);
            if (callback != null) ErrorReporter.report(e, adCode + "_", callback, itemConfig, 993002);
        }
    }

    @Override
    public void onRewardVideoAdLoaded() {
        // not cached yet; onRewardVideoCached completes the load
    }

    @Override
    public void onRewardVideoCached(boolean cached) {
        // Only the first cached answer counts; ready keeps a repeat from calling onLoaded twice.
        if (loader == null || ready) return;
        if (cached) {
            ready = true;
            loader.onLoaded(itemConfig, this);
        } else {
            // A false cache answer ends the load as failure 992008.
            onRewardVideoAdFailedToLoad(992008);
        }
    }

    @Override
    public void onRewardVideoAdFailedToLoad(int errorCode) {
        // After a show the failure goes to the slot's callback. Before it, the failure goes to the
        // loader and out as a state-4 report.
        if (shown) {
            if (callback != null) callback.onError(itemConfig, errorCode, "onRewardVideoAdFailedToLoad");
        } else if (loader != null) {
            loader.onFailure(itemConfig, errorCode, "onRewardVideoAdFailedToLoad");
            AdReporter.report(itemConfig, 4, errorCode, "onRewardVideoAdFailedToLoad");
        }
    }

    @Override
    public void onRewardVideoAdShown() {
        if (callback != null) callback.onShow(itemConfig);
    }

    @Override
    public void onRewardVideoAdComplete() {
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onRewarded() {
        // The reward info carries type 21.
        if (callback != null) callback.onInfo(itemConfig, extras);
    }

    @Override
    public void onRewardVideoAdClosed() {
        if (callback != null) callback.onClose(itemConfig);
    }

    @Override
    public void onRewardVideoAdClicked() {
        if (callback != null) callback.onClick(itemConfig);
    }
}
