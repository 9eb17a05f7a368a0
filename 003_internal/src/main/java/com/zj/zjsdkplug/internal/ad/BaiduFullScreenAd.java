package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Baidu full-screen video shown in a splash slot (platform 4, splash type 1): it counts as loaded
 * once the video is downloaded; the container is not used.
 */
public class BaiduFullScreenAd extends SplashSlotAd implements BiddingAd, FullScreenVideoAd.FullScreenVideoAdListener {
    public static final String platformCode = "-104";

    public FullScreenVideoAd fullScreenVideoAd;

    public BaiduFullScreenAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        fullScreenVideoAd = new FullScreenVideoAd(activity, itemConfig.name, this, false);
        String appSid = itemConfig.config.getString("app_id");
        // The app sid is set only when "app_id" is not blank.
        if (StringUtils.isNotBlank(appSid)) fullScreenVideoAd.setAppSid(appSid);
        fullScreenVideoAd.load();
    }

    @Override
    protected boolean usesContainer() {
        return false;
    }

    @Override
    protected boolean canShow() {
        // Besides the ready flag, isReady must hold, because showLoaded calls show with no null
        // test of its own.
        return fullScreenVideoAd != null && fullScreenVideoAd.isReady();
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        fullScreenVideoAd.show();
    }

    @Override
    public int getEcpm() {
        try {
            // The ECPM level comes back as a string; no ad yet, a non-numeric level or any SDK
            // error all give -2.
            return fullScreenVideoAd != null ? Integer.parseInt(fullScreenVideoAd.getECPMLevel()) : -2;
        } catch (Throwable e) {
            return -2;
        }
    }

    @Override
    public void onAdLoaded() {
        // not downloaded yet; onVideoDownloadSuccess completes the load
    }

    @Override
    public void onAdFailed(String reason) {
        loadFailed(992008, reason);
    }

    @Override
    public void onVideoDownloadSuccess() {
        loaded();
    }

    @Override
    public void onVideoDownloadFailed() {
        loadFailed(992008, "渠道返回为空");
    }

    @Override
    public void onAdShow() {
        shown();
    }

    @Override
    public void onAdClick() {
        clicked();
    }

    @Override
    public void playCompletion() {
        // End of playback goes straight to the callback; it is not one of the shared events of
        // SplashSlotAd.
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onAdSkip(float playRate) {
    }

    @Override
    public void onAdClose(float playRate) {
        closed();
    }
}
