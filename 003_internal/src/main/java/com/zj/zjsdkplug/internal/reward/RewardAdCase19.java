package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.DspRewardVideoAdapter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * IPD DSP item of a reward slot: the network's reward video.
 */
public class RewardAdCase19 extends ShowableAdReward {

    public RewardAdCase19(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(activity, loader, callback, posId, itemConfig, adConfig);
    }

    @Override
    public ShowableAd create(Activity activity, AdLoader relay, AdConfig config) {
        // Built with the relay and config handed in by ShowableAdReward.
        return new DspRewardVideoAdapter(activity, relay, callback, posId, itemConfig, config);
    }
}
