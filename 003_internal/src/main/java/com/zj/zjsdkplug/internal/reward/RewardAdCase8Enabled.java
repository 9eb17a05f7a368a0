package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.YmInterstitialAdapter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Ym item of a reward slot when the voice switch is on: the Ym interstitial (first adapter).
 */
public class RewardAdCase8Enabled extends ShowableAdReward {

    /**
     * Only forwards to the base; nothing loads until loadAd is called.
     */
    public RewardAdCase8Enabled(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(activity, loader, callback, posId, itemConfig, adConfig);
    }

    /**
     * Builds the first adapter class. No AdConfig is passed, and results reach the slot's loader
     * as this wrapper through relay.
     */
    @Override
    public ShowableAd create(Activity activity, AdLoader relay, AdConfig config) {
        return new YmInterstitialAdapter(activity, relay, callback, posId, itemConfig);
    }
}
