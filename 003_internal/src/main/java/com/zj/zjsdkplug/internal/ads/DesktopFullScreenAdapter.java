package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.alratec.group.FullScreenVideoAd;
import com.alratec.group.FullScreenVideoAdListener;
import com.alratec.group.OctopusGroup;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/**
 * Octopus full-screen video of the interstitial slot (platform 21, interstitial_type 0): loaded
 * once the video is cached, shown once.
 */
public class DesktopFullScreenAdapter extends ShowableAd implements FullScreenVideoAdListener {
    public static final String adCode = "-121";
    public final WeakReference<Activity> activityRef;
    public FullScreenVideoAd fullScreenVideoAd;

    public DesktopFullScreenAdapter(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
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
        try {
            // Set on OctopusGroup, not on this ad, before the ad is made. Downloads are direct
            // only when the item does not ask for a confirm dialog.
            OctopusGroup.setDownloadDirect(!itemConfig.config.isConfirmDialog());
            fullScreenVideoAd = new FullScreenVideoAd(activity, itemConfig.name, this, 5000);
            fullScreenVideoAd.loadAd();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(adCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, adCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void show(@Nullable Activity activity) {
        // !loaded is tested first, so the platform ad is never touched before loadAd made it.
        // shown picks the error: 993004 after a show, otherwise 993003.
        if (!loaded || shown || !fullScreenVideoAd.isLoaded()) {
            listener.onError(itemConfig, shown ? 993004 : 993003, shown ? "广告已展示过，请重新请求" : "广告过期，请重新请求");
            return;
        }
        shown = true;
        fullScreenVideoAd.showAd(activity != null ? activity : activityRef.get());
    }

    @Override
    public void onAdLoaded() {
        // not cached yet; onAdCacheLoaded completes the load
    }

    @Override
    public void onAdCacheLoaded() {
        // Guards against a repeated cache callback reporting the load twice.
        if (loaded) return;
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // After a show the load is over, so a late failure goes to the app's listener, not the
        // loader.
        if (shown) {
            listener.onError(itemConfig, errorCode, "onAdFailedToLoad");
            return;
        }
        loader.onFailure(itemConfig, errorCode, "onAdFailedToLoad");
        AdReporter.report(itemConfig, 4, errorCode, "onAdFailedToLoad");
    }

    @Override
    public void onAdShown() {
        listener.onShow(itemConfig);
    }

    @Override
    public void onAdComplete() {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onAdClosed() {
        listener.onClose(itemConfig);
        // Destroyed on close. shown stays true, so any later show gets 993004.
        fullScreenVideoAd.destroy();
    }

    @Override
    public void onAdClicked() {
        listener.onClick(itemConfig);
    }
}
