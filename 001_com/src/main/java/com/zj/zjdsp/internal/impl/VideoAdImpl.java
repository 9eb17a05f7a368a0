package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.content.Intent;

import com.zj.zjdsp.act.ZjDspRewardVideoActivity;
import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.ad.RewardVideoAd;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;

import java.util.List;

/**
 * A reward video or full-screen video: loads one ad of its unit from the server and plays it on
 * the SDK's video page; a reward video rewards the viewer after the ad's reward duration.
 */
public class VideoAdImpl extends BaseAdImpl {
    private final ZjDspRewardVideoAdListener listener;
    /**
     * Decides which type is requested and whether reward options reach the page.
     */
    private final boolean reward;
    private ZjDspRewardVideoAd.RewardOptions rewardOptions;
    private boolean volumeOn = true;
    /**
     * An ad plays at most once. A new loadAd resets this flag.
     */
    private boolean shown;

    public VideoAdImpl(Activity activity, String unitId, ZjDspRewardVideoAdListener listener, boolean reward) {
        super(activity, unitId);
        this.listener = listener;
        this.reward = reward;
    }

    /**
     * True only for a loaded ad that has not yet been shown.
     */
    public boolean isValid() {
        return adInfo != null && !shown;
    }

    public void setRewardOptions(ZjDspRewardVideoAd.RewardOptions rewardOptions) {
        this.rewardOptions = rewardOptions;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        // Reset when the request is sent, before any answer arrives.
        shown = false;
        AdFetcher.fetch(getAppId(), unitId, reward ? "reward_video" : "full_video", 1, new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                adInfo = ads.get(0);
                listener.onRewardVideoAdLoaded(unitId);
                // Both callbacks fire on the same answer. At this point only the ad's description
                // has arrived.
                listener.onRewardVideoAdVideoCached();
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onRewardVideoAdError(error);
            }
        });
    }

    public void showAd(Activity activity) {
        if (activity == null) {
            activity = activityRef.get();
        }
        // Checks run in this order: NOT_LOADED, then SHOWN, then ACTIVITY_NULL.
        if (adInfo == null) {
            listener.onRewardVideoAdShowError(AdErrors.NOT_LOADED);
            return;
        }
        if (shown) {
            listener.onRewardVideoAdShowError(AdErrors.SHOWN);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onRewardVideoAdShowError(AdErrors.ACTIVITY_NULL);
            return;
        }
        // Set before the page starts, so a second showAd gets SHOWN.
        shown = true;
        // The page gets the ad through setCurrent, not through the intent. Full-screen videos pass
        // no reward options.
        RewardVideoAd.setCurrent(new RewardVideoAd(activity, adInfo, listener, reward ? rewardOptions : null));
        Intent intent = new Intent(activity, ZjDspRewardVideoActivity.class);
        // Only the volume setting travels as an intent extra.
        intent.putExtra("volume", volumeOn);
        activity.startActivity(intent);
    }
}
