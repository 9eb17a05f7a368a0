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
    // The feed ads name their event callback playListener, callback or adCallback, and their
    // main-thread handler handler, mainHandler or messageHandler; each ad sets and uses one of them.
    public AdCallback playListener;
    public AdCallback callback;
    public AdCallback adCallback;
    public Handler handler;
    public Handler mainHandler;
    public Handler messageHandler;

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
