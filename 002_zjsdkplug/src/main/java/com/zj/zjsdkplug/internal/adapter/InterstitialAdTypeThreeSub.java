/*
 * Loads and shows a full-screen video ad through the TTAdSdk ad manager, sending load outcomes to
 * adConfig and playback events to callback. loadAd checks the Activity, clears the inherited
 * loaded and shown flags, and requests an ad. The ad is accepted only when onFullScreenVideoCached
 * delivers a non-null one, which is stored in fullScreenAd. show attaches this object as the
 * interaction listener and plays the ad once; showMode decides whether a close also sends
 * onOverrideUrl.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;

public class InterstitialAdTypeThreeSub extends AbstractAdAdapter implements
        TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Prefixes log entries and exception-based error messages, so a RuntimeException thrown during
     * show is reported as "-306_RuntimeException".
     */
    private final static String tag = "-306";
    private final WeakReference<Activity> activityRef;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Only the value 2 changes behaviour: it adds an onOverrideUrl call before onPageFinish when
     * the ad closes.
     */
    private final int showMode;

    public InterstitialAdTypeThreeSub(Activity activity, AdRequester adConfig, WebHookAdapter callback,
                                      String adArgs, AdSourceConfig adSource, int showMode) {
        super(adConfig, callback, adArgs, adSource);
        this.activityRef = new WeakReference<>(activity);
        this.showMode = showMode;
    }

    private int getState() {
        // There is no readiness query here, so a cached ad that has not been shown always returns
        // 1.
        if (fullScreenAd == null || !loaded) return -1;
        if (shown) return 0;
        return 1;
    }

    @Override
    public void show(boolean shake) {
        int state = getState();
        if (state == 1) {
            try {
                // The interaction listener is attached at show time, so interaction callbacks
                // begin only for an ad that is actually played.
                fullScreenAd.setFullScreenVideoAdInteractionListener(this);
                // Passes whatever the weak reference holds at this moment, which was not checked
                // here; any throwable becomes 993002.
                fullScreenAd.showFullScreenVideoAd(activityRef.get());
                shown = true;
            } catch (Throwable throwable) {
                Logger.error(tag, "showFullScreenVideoAd error", throwable);
                if (callback != null)
                    callback.onReceiveError(adSource, 993002,
                            tag + "_" + throwable.getClass().getSimpleName());
            }
        } else {
            if (state == 0) {
                if (callback != null)
                    callback.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            } else {
                if (callback != null)
                    callback.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        // Without adConfig there is nowhere to report a result, so the load is skipped entirely.
        if (adConfig == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // The flags are cleared only after the Activity check passes, so a rejected load leaves
        // the previous state unchanged.
        shown = false;
        loaded = false;
        try {
            TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            // A null native loader is reported as 992006 instead of attempting a request.
            if (ttan != null) {
                // The request uses adSource.platform as the code id, orientation 1 and a 1x1
                // express size; results come back through this object's FullScreenVideoAdListener
                // methods.
                ttan.loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(adSource.platform).setSupportDeepLink(true)
                        .setOrientation(1).setExpressViewAcceptedSize(1, 1).build(), this);
            } else {
                if (adConfig != null) {
                    adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                }
            }
        } catch (Throwable throwable) {
            Logger.error(tag, "loadFullScreenVideoAd error", throwable);
            if (adConfig != null) {
                adConfig.onFailure(adSource, 992002, tag + "_" + throwable.getClass().getSimpleName());
            }
        }
    }


    /**
     * SDK load errors pass their own code and message straight through to adConfig and
     * ImpressionLimiter.
     */
    @Override
    public void onError(int i, String s) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, i, s);
            ImpressionLimiter.recordEvent(adSource, 4, i, s);
        }
    }

    /**
     * Does nothing, so success is reported only once the video is cached.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (adConfig != null) {
            // A null cached ad is reported and recorded as 992008 and leaves loaded false.
            if (ttFullScreenVideoAd != null) {
                fullScreenAd = ttFullScreenVideoAd;
                loaded = true;
                adConfig.onSuccess(adSource, this);
            } else {
                adConfig.onFailure(adSource, 992008, "渠道返回为空");
                ImpressionLimiter.recordEvent(adSource, 4, 992008,
                        "渠道返回为空");
            }
        }
    }

    /**
     * The no-argument cached callback does nothing because it carries no ad to store.
     */
    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onAdShow() {
        if (callback != null) {
            callback.onProgressChanged(adSource);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (callback != null) {
            callback.onPageStart(adSource);
        }
    }

    /**
     * For example, with showMode 2 a close sends onOverrideUrl(null) and then onPageFinish, while
     * any other mode sends only onPageFinish.
     */
    @Override
    public void onAdClose() {
        if (callback != null) {
            if (showMode == 2) {
                callback.onOverrideUrl(adSource, null);
            }
            callback.onPageFinish(adSource);
        }
    }

    /**
     * Completion, not the close, is what triggers callback.onClose.
     */
    @Override
    public void onVideoComplete() {
        if (callback != null) {
            callback.onClose(adSource);
        }
    }

    /**
     * A skipped video is not reported to callback.
     */
    @Override
    public void onSkippedVideo() {
    }
}
