package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Baidu splash (platform 4, splash type 0): the item's "app_id" is the app sid when set; the
 * ad counts as loaded once its material is cached.
 */
public class BaiduSplashAd extends SplashSlotAd implements BiddingAd, SplashAd.SplashInteractionListener {
    public static final String platformCode = "-104";

    public SplashAd splashAd;

    public BaiduSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        // "download_confirm" defaults to 1 when the item does not set it.
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(itemConfig.config.getInt("download_confirm", 1))
                .build();
        splashAd = new SplashAd(activity, itemConfig.name, parameters, this);
        String appSid = itemConfig.config.getString("app_id");
        if (StringUtils.isNotBlank(appSid)) splashAd.setAppSid(appSid);
        splashAd.load();
    }

    @Override
    protected boolean canShow() {
        // Only null is checked here, so the ready flag set by loaded() is the real guard against a
        // second show.
        return splashAd != null;
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        splashAd.show(container);
    }

    @Override
    public int getEcpm() {
        try {
            // No ad yet, a non-numeric level or any SDK error all give -2.
            return splashAd != null ? Integer.parseInt(splashAd.getECPMLevel()) : -2;
        } catch (Throwable e) {
            return -2;
        }
    }

    @Override
    public void onADLoaded() {
        // material not cached yet; onAdCacheSuccess completes the load
    }

    @Override
    public void onAdCacheSuccess() {
        loaded();
    }

    @Override
    public void onAdCacheFailed() {
        loadFailed(992008, "渠道返回为空");
    }

    @Override
    public void onAdFailed(String reason) {
        // Once loaded, a failure is a show error for the callback; before that it fails the load
        // through the loader.
        if (loaded) {
            if (callback != null) callback.onError(itemConfig, 993002, reason);
        } else {
            loadFailed(992008, reason);
        }
    }

    @Override
    public void onAdPresent() {
        shown();
    }

    @Override
    public void onAdClick() {
        clicked();
    }

    @Override
    public void onAdDismissed() {
        closed();
    }

    @Override
    public void onLpClosed() {
    }
}
