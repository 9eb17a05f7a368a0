package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sigmob (older SDK) full-screen video, shown through its interstitial.
 */
public class FullScreenAdapterV3 extends ShowableAd implements WindInterstitialAdListener {
    public final WeakReference<Activity> activityRef;
    public WindInterstitialAd interstitialAd;

    public FullScreenAdapterV3(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
        super(loader, listener, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // The item's name is the placement id.
        interstitialAd = new WindInterstitialAd(activity, new WindInterstitialAdRequest(itemConfig.name, "", null));
        interstitialAd.setWindInterstitialAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // Tested first, so an unloaded ad reports 993003 even before interstitialAd exists.
        if (!loaded) {
            listener.onError(itemConfig, 993003, "");
            return;
        }
        if (shown) {
            listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            return;
        }
        shown = true;
        // Falls back to the captured activity when none is given; no show options are passed.
        interstitialAd.show(activity != null ? activity : activityRef.get(), new HashMap<String, Object>());
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // Set before onLoaded, so a show called from inside onLoaded passes the check.
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        loader.onFailure(itemConfig, error.getErrorCode(), error.getMessage());
        AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getMessage());
    }

    /**
     * Preload results are ignored; only onInterstitialAdLoadSuccess completes the load.
     */
    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {
    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        listener.onShow(itemConfig);
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError error, String placementId) {
        // The platform code is kept inside the message. For example, code 5001 with the message
        // "timeout" becomes "5001|timeout" under 993006.
        listener.onError(itemConfig, 993006, error.getErrorCode() + "|" + error.getMessage());
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        listener.onClick(itemConfig);
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        listener.onClose(itemConfig);
    }
}
