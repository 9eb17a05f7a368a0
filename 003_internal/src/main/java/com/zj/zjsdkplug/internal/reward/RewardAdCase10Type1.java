package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdAdapter2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * ZjDsp item of a reward slot with reward_type 1 (the new reward path): the network's full-screen
 * video, shown on the activity on top.
 */
public class RewardAdCase10Type1 extends ShowableAdReward {

    public RewardAdCase10Type1(AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        // The activity is taken from the SDK's top activity when the wrapper is built, not passed
        // in by the caller.
        super(SdkConfig.getInstance().getTopActivity(), loader, callback, posId, itemConfig, adConfig);
    }

    @Override
    public ShowableAd create(Activity activity, AdLoader relay, AdConfig config) {
        // relay and config come from ShowableAdReward; callback, posId and itemConfig are this
        // wrapper's own.
        return new RewardVideoAdAdapter2(activity, relay, callback, posId, itemConfig, config);
    }
}
