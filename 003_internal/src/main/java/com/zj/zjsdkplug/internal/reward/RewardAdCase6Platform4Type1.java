package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.InterstitialAdAdapter2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Sigmob item (current SDK) of a reward slot with reward_type 1: the network's interstitial.
 */
public class RewardAdCase6Platform4Type1 extends ShowableAdReward {

    /**
     * Only forwards to the base; events of the inner ad go to the callback given here.
     */
    public RewardAdCase6Platform4Type1(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(activity, loader, callback, posId, itemConfig, adConfig);
    }

    /**
     * No AdConfig is passed, so mute is not handed on. Results reach the slot's loader as this
     * wrapper through relay.
     */
    @Override
    public ShowableAd create(Activity activity, AdLoader relay, AdConfig config) {
        return new InterstitialAdAdapter2(activity, relay, callback, posId, itemConfig);
    }
}
