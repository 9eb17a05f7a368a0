/*
 * Loads and shows a splash ad through the ad SDK's CSJSplashAd API. It acts as an AdAdapter that
 * reports load results to the AdLoader and display events to the AdCallback. loadAd builds an ad
 * slot sized by getWindowSize and starts the request with this object as listener. The SDK then
 * calls onSplashLoadFail, onSplashRenderFail or onSplashRenderSuccess, and only render success
 * stores the ad in splashAd and tells the loader it loaded. showInContainer must come after that,
 * and a close, a null container or a show failure all end in releaseSplashAd.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class CsjSplashAd extends AdAdapter implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    /**
     * Set only by onSplashRenderSuccess and cleared by releaseSplashAd, so it is null until a
     * render succeeds and again after the ad is released.
     */
    public CSJSplashAd splashAd;
    public final int windowWidth;
    public final int windowHeight;
    /**
     * Tag used for this adapter's log entries; the error reporters get the same value with a
     * trailing underscore.
     */
    public static final String platformCode = "-107";

    public CsjSplashAd(Activity activity, AdLoader loader, AdCallback callback, String positionId, ItemConfig itemConfig, int windowWidth, int windowHeight) {
        super(activity, loader, callback, positionId, itemConfig);
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    /**
     * Returns the slot size in pixels. A configured dimension above zero is used as is; zero or a
     * negative value falls back to the screen size, and if reading the screen throws, to dpToPx of
     * 1080 by 1920. For example, windowWidth 0 with getScreenWidth returning 1080.5 gives width
     * 1080, because the cast truncates the float.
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
        try {
            // A null container ends the ad: it is released before the error is reported, so it
            // cannot be shown later.
            if (container == null) {
                releaseSplashAd();
                if (callback != null) {
                    callback.onError(itemConfig, 992011, "\u5bb9\u5668\u4e0d\u80fd\u4e3a\u7a7a");
                }
            } else {
                // The show listener is attached only here, so show, click and close events reach
                // this adapter once the ad is displayed. If no render has succeeded, splashAd is
                // null and the exception this throws is handled by the catch below, which reports
                // code 993002.
                splashAd.setSplashAdListener(this);
                splashAd.showSplashView(container);
            }
        } catch (Throwable e) {
            releaseSplashAd();
            ZjLogger.logErrorWithStack(platformCode, "showSplashView error", e);
            if (callback != null) {
                ErrorReporter.report(e, "-107_", callback, itemConfig, 993002);
            }
        }
    }

    @Override
    public void loadAd() {
        // With no loader, nothing is requested and nothing is reported, since every outcome of a
        // load is delivered to the loader.
        if (loader != null) {
            // If the activity reference is cleared or the activity is finishing, the SDK is not
            // asked for an ad and the loader gets code 992012.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            } else {
                try {
                    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                    if (adNative == null) {
                        loader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    } else {
                        Pair<Integer, Integer> size = getWindowSize(activityRef.get());
                        // The image size is given in dp, converted from the pixel size, while the
                        // express view size takes the pixels unchanged.
                        AdSlot.Builder builder = new AdSlot.Builder()
                                .setCodeId(itemConfig.name)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(DisplayUtils.pxToDp(activityRef.get(), size.first), DisplayUtils.pxToDp(activityRef.get(), size.second))
                                .setExpressViewAcceptedSize(size.first, size.second);
                        // Mediation options are best effort: any failure while building them is
                        // swallowed, and the load still goes ahead with the plain slot. The shake
                        // button is on when the config's shakable value is missing or 1, and off
                        // for any other value.
                        try {
                            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                                    .setMuted(true)
                                    .setBidNotify(true)
                                    .setSplashShakeButton(itemConfig.config.getInt("shakable", 1) == 1)
                                    .setSplashPreLoad(true)
                                    .build();
                            builder.setMediationAdSlot(mediationAdSlot);
                        } catch (Throwable ignored) {
                        }
                        // ready is cleared before the request, and 3000 is the timeout argument
                        // the SDK receives.
                        ready = false;
                        adNative.loadSplashAd(builder.build(), this, 3000);
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(platformCode, "loadCsjSplashAd error", e);
                    if (loader != null) {
                        ErrorCallbackReporter.report(e, "-107_", loader, itemConfig, 992002);
                    }
                }
            }
        }
    }

    /**
     * A load alone is not reported as success; the loader hears of success only from
     * onSplashRenderSuccess, once the ad has rendered.
     */
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        // do nothing
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        // Load and render failures pass the SDK's own code and message both to the loader and to
        // AdReporter.
        if (loader != null) {
            loader.onFailure(itemConfig, error.getCode(), error.getMsg());
            AdReporter.report(itemConfig, 4, error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        if (loader != null) {
            if (ad != null) {
                splashAd = ad;
                loader.onLoaded(itemConfig, this);
            } else {
                // A render reported with no ad becomes a failure with code 992008 instead of being
                // stored.
                loader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(itemConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        if (loader != null) {
            loader.onFailure(itemConfig, error.getCode(), error.getMsg());
            AdReporter.report(itemConfig, 4, error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    /**
     * Every close type is handled the same way: the callback hears onClose, and the ad's resources
     * are then released.
     */
    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
        releaseSplashAd();
    }

    /**
     * Destroys the ad's mediation manager if there is one, ignoring any error from it, and then
     * always sets splashAd to null so a later showInContainer cannot reuse the ad. A second call
     * finds splashAd null and only assigns null again.
     */
    public final void releaseSplashAd() {
        try {
            if (splashAd != null && splashAd.getMediationManager() != null) {
                splashAd.getMediationManager().destroy();
            }
        } catch (Throwable ignored) {
        }
        splashAd = null;
    }

    /**
     * No-argument overload that does nothing, alongside the one that takes the ad.
     */
    public void onSplashLoadSuccess() {
        // do nothing
    }
}
