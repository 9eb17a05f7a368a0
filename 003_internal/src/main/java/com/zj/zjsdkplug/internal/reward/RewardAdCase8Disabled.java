package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.YmInterstitialAdapter2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Ym item of a reward slot when the voice switch is off: the Ym interstitial (second adapter).
 */
public class RewardAdCase8Disabled extends ShowableAdReward {

    /**
     * Only forwards to the base; the weakly held activity may be gone by the time the ad is built.
     */
    public RewardAdCase8Disabled(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(activity, loader, callback, posId, itemConfig, adConfig);
    }

    /**
     * Builds the second adapter class, not the one the enabled case uses. Its load result reaches
     * the slot's loader as this wrapper.
     */
    @Override
    public ShowableAd create(Activity activity, AdLoader relay, AdConfig config) {
        return new YmInterstitialAdapter2(activity, relay, callback, posId, itemConfig);
    }
}
