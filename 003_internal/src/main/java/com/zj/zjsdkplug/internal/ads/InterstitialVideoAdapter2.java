package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;

/**
 * Baidu reward video of the interstitial slot (interstitial_type 2).
 */
public class InterstitialVideoAdapter2 extends ShowableAd implements RewardVideoAd.RewardVideoAdListener {
    /**
     * Held weakly so a waiting ad does not keep the Activity alive; once it is gone, loading fails
     * with 992012.
     */
    public final WeakReference<Activity> activityRef;
    public RewardVideoAd rewardVideoAd;

    public InterstitialVideoAdapter2(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
        super(loader, listener, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        rewardVideoAd = new RewardVideoAd(activity, itemConfig.name, this);
        rewardVideoAd.load();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // loaded is set only by the SDK's download callback, after rewardVideoAd exists, so the
        // short-circuit keeps isReady off a null ad. After a show the error is 993004; before
        // loading or while not ready it is 993003.
        if (!loaded || !rewardVideoAd.isReady()) {
            listener.onError(itemConfig, shown ? 993004 : 993003, shown ? "广告已展示过，请重新请求" : "");
            return;
        }
        shown = true;
        rewardVideoAd.show();
    }

    /**
     * Left empty: the ad counts as loaded only once the video has downloaded, in
     * onVideoDownloadSuccess.
     */
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String reason) {
        loader.onFailure(itemConfig, 992008, reason);
        AdReporter.report(itemConfig, 4, 992008, reason);
    }

    @Override
    public void onVideoDownloadSuccess() {
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onAdShow() {
        listener.onShow(itemConfig);
    }

    @Override
    public void onAdClick() {
        listener.onClick(itemConfig);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
        // The reward is passed on only when the SDK verified it; an unverified play gives no
        // onInfo.
        if (rewardVerify) {
            listener.onInfo(itemConfig, null);
        }
    }

    @Override
    public void playCompletion() {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onAdClose(float playRate) {
        listener.onClose(itemConfig);
    }
}
