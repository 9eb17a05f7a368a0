package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.util.HashMap;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Windmill splash (platform 16, splash type 0): loaded first, then shown into the app's container;
 * the SDK's own auto-hide is off, so the close comes from the ad.
 */
public class BiduDspSplashAd extends SplashSlotAd implements WMSplashAdListener {
    public static final String platformCode = "-116";

    public WMSplashAd splashAd;

    public BiduDspSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        // The request carries the SDK user id and an empty options map.
        WMSplashAdRequest request = new WMSplashAdRequest(itemConfig.name, SdkConfig.getInstance().getUserId(), new HashMap<String, Object>());
        request.setDisableAutoHideAd(true);
        splashAd = new WMSplashAd(activity, request, this);
        // loadAdOnly fetches without showing; the show comes later from showLoaded into the app's
        // container.
        splashAd.loadAdOnly();
    }

    @Override
    protected boolean canShow() {
        // isReady is checked too, so an ad that lapsed after loading ends as a show failure.
        return splashAd != null && splashAd.isReady();
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        splashAd.showAd(container);
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        loaded();
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError error, String placementId) {
        // The network's own code and message go to the loader unchanged.
        loadFailed(error.getErrorCode(), error.getMessage());
    }

    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        shown();
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        clicked();
    }

    @Override
    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) {
        closed();
    }
}
