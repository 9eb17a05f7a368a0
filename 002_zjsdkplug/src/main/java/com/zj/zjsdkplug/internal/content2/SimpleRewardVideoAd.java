/*
 * A minimal AdLoader that only records its position id, ad type and AdRecord. Its response and
 * error callbacks do nothing, and the public handler and listener fields are left for callers to
 * assign.
 */
package com.zj.zjsdkplug.internal.content2;

import android.os.Handler;

import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;

public class SimpleRewardVideoAd extends AdLoader {
    public Handler handler;
    public WebHookAdapter listener;

    @Override
    public void onAdResponse(AdSlotConfig slotConfig) {
    }

    @Override
    public void onLoadError(int i, String str) {
    }

    public SimpleRewardVideoAd(String posId, int adType) {
        this(posId, adType, AdConfigManager.getInstance().getAppId());
    }

    public SimpleRewardVideoAd(String posId, int adType, String appId) {
        super(posId);
        this.adType = adType;
        this.request = new AdRecord(posId, adType, appId);
    }
}
