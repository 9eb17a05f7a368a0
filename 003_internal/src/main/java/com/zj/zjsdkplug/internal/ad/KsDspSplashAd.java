package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Pangle global (PAG) app-open ad in a splash slot (platform 20, splash type 0): PAG shows it
 * full screen over the activity, so the container is not used.
 */
public class KsDspSplashAd extends SplashSlotAd implements PAGAppOpenAdLoadListener, PAGAppOpenAdInteractionListener {
    public static final String platformCode = "-120";

    public PAGAppOpenAd openAd;

    public KsDspSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // The timeout is fixed here, not read from the item config.
        request.setTimeout(3500);
        PAGAppOpenAd.loadAd(itemConfig.name, request, this);
    }

    @Override
    protected boolean usesContainer() {
        return false;
    }

    @Override
    protected boolean canShow() {
        // PAG shows over an activity, so a collected activity means the ad cannot be shown.
        return openAd != null && activityRef.get() != null;
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        // The interaction listener is set just before show, so show, click and dismiss come back
        // here.
        openAd.setAdInteractionListener(this);
        openAd.show(activityRef.get());
    }

    @Override
    public void onAdLoaded(PAGAppOpenAd ad) {
        // A success with a null ad is treated as an empty fill.
        if (ad == null) {
            loadFailed(992008, "渠道返回为空");
            return;
        }
        openAd = ad;
        loaded();
    }

    @Override
    public void onError(int code, String message) {
        loadFailed(code, message);
    }

    @Override
    public void onAdShowed() {
        shown();
    }

    @Override
    public void onAdClicked() {
        clicked();
    }

    @Override
    public void onAdDismissed() {
        // Dropping the ad on dismiss makes canShow false, so it cannot be shown again.
        openAd = null;
        closed();
    }
}
