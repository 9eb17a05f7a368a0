/*
 * Loads a splash ad through the ad SDK's TTSplashAd API and places its view in a container
 * supplied by the caller. It acts as an AdAdapter that reports load results to the AdLoader and
 * display events to the AdCallback. loadAd builds a slot sized by getWindowSize and requests the
 * ad with this object as listener. onSplashAdLoad stores the ad and tells the loader, while
 * onError and onTimeout report failures. showInContainer must follow a successful load: it
 * registers this object for interaction events and replaces the container's children with the ad's
 * view.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class PangleSplashAd extends AdAdapter implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    /**
     * Set by onSplashAdLoad when the SDK returns a non-null ad, and not cleared by any method
     * here.
     */
    public TTSplashAd splashAd;
    public final int windowWidth;
    public final int windowHeight;
    public static final String platformCode = "-106";

    public PangleSplashAd(Activity activity, AdLoader loader, AdCallback callback, String positionId, ItemConfig itemConfig, int windowWidth, int windowHeight) {
        super(activity, loader, callback, positionId, itemConfig);
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    /**
     * Returns the slot size in pixels. A positive configured value is used as is; otherwise the
     * screen size truncated to int is used, and if reading the screen throws, dpToPx of 1080 by
     * 1920. For example, windowHeight 2000 stays 2000 whatever the screen height, while
     * windowHeight 0 takes the screen height.
     */
    public final Pair<Integer, Integer> getWindowSize(Context context) {
        int width = windowWidth;
        if (width <= 0) {
            try {
                width = (int) DisplayUtils.getScreenWidth(context);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(platformCode, "get window width error", e);
                width = DisplayUtils.dpToPx(context, 1080.0F);
            }
        }
        int height = windowHeight;
        if (height <= 0) {
            try {
                height = (int) DisplayUtils.getScreenHeight(context);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(platformCode, "get window height error", e);
                height = DisplayUtils.dpToPx(context, 1920.0F);
            }
        }
        return new Pair<>(width, height);
    }

    @Override
    public void showInContainer(ViewGroup container) {
        // A null container is reported to the callback with code 992011, and the stored ad is left
        // in place for a later call.
        if (container == null) {
            if (callback != null) {
                callback.onError(itemConfig, 992011, "\u5bb9\u5668\u4e0d\u80fd\u4e3a\u7a7a");
            }
        } else {
            try {
                if (splashAd != null) {
                    View view = splashAd.getSplashView();
                    if (view != null) {
                        // The interaction listener is set only when the ad has a view to show, so
                        // click, show, skip and time-over events are wired to this adapter just
                        // before display.
                        splashAd.setSplashInteractionListener(this);
                        try {
                            // Clearing old children is best effort; if it throws, the ad's view is
                            // still added.
                            container.removeAllViews();
                        } catch (Throwable ignored) {
                        }
                        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Returning here skips the fallback below, which reports code 993003
                        // whenever there is no ad or the ad has no view.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError(itemConfig, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                }
            } catch (Throwable e) {
                // Exceptions from taking or adding the view are logged and passed to ErrorReporter
                // with code 993002.
                ZjLogger.logErrorWithStack(platformCode, "addView error", e);
                if (callback != null) {
                    ErrorReporter.report(e, "-106_", callback, itemConfig, 993002);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        // With no loader, nothing is requested and nothing is reported.
        if (loader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            } else {
                try {
                    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                    if (adNative == null) {
                        loader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    } else {
                        Pair<Integer, Integer> size = getWindowSize(activityRef.get());
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(itemConfig.name)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(DisplayUtils.pxToDp(activityRef.get(), size.first), DisplayUtils.pxToDp(activityRef.get(), size.second))
                                .setExpressViewAcceptedSize(size.first, size.second)
                                .build();
                        // ready is cleared before the request, and 4500 is the timeout argument
                        // the SDK receives.
                        ready = false;
                        adNative.loadSplashAd(adSlot, this, 4500);
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(platformCode, "loadSplashAd error", e);
                    if (loader != null) {
                        ErrorCallbackReporter.report(e, "-106_", loader, itemConfig, 992002);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        // SDK load errors pass their own code and message to the loader and to AdReporter.
        if (loader != null) {
            loader.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if (loader != null) {
            // A null ad from the SDK is reported as a failure with code 992008 instead of being
            // stored.
            if (ad != null) {
                splashAd = ad;
                loader.onLoaded(itemConfig, this);
            } else {
                loader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(itemConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void onTimeout() {
        // A timeout is reported to both the loader and AdReporter with the fixed code 4004 and
        // message onTimeout.
        if (loader != null) {
            loader.onFailure(itemConfig, 4004, "onTimeout");
            AdReporter.report(itemConfig, 4, 4004, "onTimeout");
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onAdSkip() {
        if (callback != null) {
            callback.onDownload(itemConfig);
        }
    }

    @Override
    public void onAdTimeOver() {
        // The end of the splash countdown is what tells the callback the ad has closed.
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }
}
