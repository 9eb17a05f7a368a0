package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sigmob (older SDK) reward video.
 */
public class RewardVideoAdapterV3 extends ShowableAd implements WindRewardedVideoAdListener {
    public final WeakReference<Activity> activityRef;
    public WindRewardedVideoAd rewardedVideoAd;

    public RewardVideoAdapterV3(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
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
        // The placement id is the item's name; the other two request fields are left empty.
        rewardedVideoAd = new WindRewardedVideoAd(activity, new WindRewardAdRequest(itemConfig.name, "", null));
        rewardedVideoAd.setWindRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // Kept as two checks so a missing load (993003) and a repeated show (993004) give
        // different errors.
        if (!loaded) {
            listener.onError(itemConfig, 993003, "");
            return;
        }
        if (shown) {
            listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            return;
        }
        // Set before calling the SDK, so a second show call reports 993004 even if this one fails
        // to play.
        shown = true;
        // Prefers the caller's Activity, else the one kept from construction.
        rewardedVideoAd.show(activity != null ? activity : activityRef.get(), new HashMap<String, Object>());
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onVideoAdLoadError(WindAdError error, String placementId) {
        // Sigmob's own code and message go to both the loader and the report unchanged.
        loader.onFailure(itemConfig, error.getErrorCode(), error.getMessage());
        AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getMessage());
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        listener.onShow(itemConfig);
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onVideoAdPlayError(WindAdError error, String placementId) {
        // Joined as "code|message" under 993006, e.g. code 500 with "timeout" gives "500|timeout".
        listener.onError(itemConfig, 993006, error.getErrorCode() + "|" + error.getMessage());
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        listener.onClick(itemConfig);
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
        // The reward is passed on only when playback completed; the close is always reported,
        // after any reward.
        if (info != null && info.isComplete()) {
            listener.onInfo(itemConfig, null);
        }
        listener.onClose(itemConfig);
    }
}
