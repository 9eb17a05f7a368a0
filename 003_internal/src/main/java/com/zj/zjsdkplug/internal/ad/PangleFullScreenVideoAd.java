/*
 * Loads a full-screen video ad through the ad SDK and plays it over the activity. It acts as an
 * AdAdapter that reports load results to the AdLoader and playback events to the AdCallback.
 * loadAd clears ready and requests the ad with this object as listener. The ad is kept, and ready
 * set, only once the SDK reports it cached, and only then is the loader told it loaded.
 * showInContainer plays the stored ad and then drops it, so each load backs at most one show.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class PangleFullScreenVideoAd extends AdAdapter implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Stored by onFullScreenVideoCached and set to null by showInContainer after every attempt.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    public static final String platformCode = "-108";

    public PangleFullScreenVideoAd(Activity activity, AdLoader loader, AdCallback callback, String positionId, ItemConfig itemConfig) {
        super(activity, loader, callback, positionId, itemConfig);
    }

    @Override
    public void showInContainer(ViewGroup container) {
        // The container argument is not used; the video is shown on the activity held in
        // activityRef.
        try {
            // Both a stored ad and ready are required. After one show the field is null, so a
            // second call reports code 993003 to the callback.
            if (fullScreenVideoAd != null && ready) {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenVideoAd.showFullScreenVideoAd(activityRef.get());
            } else {
                if (callback != null) {
                    callback.onError(itemConfig, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "showFullScreenVideoAd error", e);
            if (callback != null) {
                ErrorReporter.report(e, "-108_", callback, itemConfig, 993002);
            }
        }
        // Runs on every path, including after an exception, so the same ad is never offered twice.
        fullScreenVideoAd = null;
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            } else {
                // ready is cleared before the request, so an ad cached by an earlier load and not
                // yet shown cannot be played while this load is pending.
                ready = false;
                try {
                    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                    if (adNative == null) {
                        loader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    } else {
                        // The slot asks for an express view size of 1 by 1 and sets orientation 1.
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(itemConfig.name)
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(1.f, 1.f)
                                .setOrientation(1)
                                .build();
                        adNative.loadFullScreenVideoAd(adSlot, this);
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(platformCode, "loadFullScreenVideoAd error", e);
                    if (loader != null) {
                        ErrorCallbackReporter.report(e, "-108_", loader, itemConfig, 992002);
                    }
                }
            }
        }
    }

    /**
     * Load errors forward the SDK's code and message to the loader and to AdReporter.
     */
    @Override
    public void onError(int i, String s) {
        if (loader != null) {
            loader.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }

    /**
     * The ad is not taken here; it is stored only once cached, in the overload that receives the
     * ad.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // do nothing
    }

    public void onFullScreenVideoCached() {
        // do nothing
    }

    /**
     * This is the point where a load counts as finished. A null ad is reported as a failure with
     * code 992008 rather than being stored.
     */
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        if (ad != null) {
            fullScreenVideoAd = ad;
            ready = true;
            if (loader != null) {
                loader.onLoaded(itemConfig, this);
            }
        } else {
            if (loader != null) {
                loader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(itemConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void onAdShow() {
        // Each show notifies the callback twice: first onShow, then onInfo with no extra data.
        if (callback != null) {
            callback.onShow(itemConfig);
            callback.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onAdClose() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    @Override
    public void onVideoComplete() {
        // do nothing
    }

    @Override
    public void onSkippedVideo() {
        // do nothing
    }
}
