package com.zj.zjsdkplug.internal.adapter;

import android.os.Handler;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;

/**
 * Shared base for feed slots. Its load and error callbacks do nothing, so a subclass must override
 * them to get any result.
 */
public class BaseFeedAd extends AdLoader {
    public AdCallback playListener;
    public Handler handler;

    public BaseFeedAd(String posId, int type) {
        // The session user falls back to the user id from SdkConfig.
        this(posId, type, SdkConfig.getInstance().getUserId());
    }

    public BaseFeedAd(String posId, int type, String adCode) {
        super(posId);
        adType = type;
        adSession = new AdReport(this.posId, type, adCode);
    }

    @Override
    public void onAdLoaded(SlotConfig conf) {

    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {

    }
}
