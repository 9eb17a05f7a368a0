/*
 * Loads and shows a splash ad through the ad SDK's TTSplashAd API, which hands back a ready view,
 * and forwards its callbacks to the plugin's result and event interfaces. loadAd checks the
 * activity, builds an AdSlot from computeSize and starts the request with this object as listener.
 * onSplashAdLoad keeps the ad in ttSplashAd and reports success to adConfig, while onError and
 * onTimeout report failure to adConfig and ImpressionLimiter. show must come after a successful
 * load: it takes the ad's splash view, registers this object for interaction events and puts the
 * view into the caller's container in place of whatever it held.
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
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class TtSplashAdapter extends AbstractInterstitialAd implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    private final static String TAG = "-106";
    private final int width, height;
    /**
     * Set only in onSplashAdLoad; show treats a null here, or a null splash view, as an expired ad
     * and reports 993003.
     */
    private TTSplashAd ttSplashAd;

    public TtSplashAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String id, AdSourceConfig sourceConfig, int width, int height) {
        super(activity, adConfig, listener, id, sourceConfig);
        this.width = width;
        this.height = height;
    }

    // Non-positive sizes fall back to the window size, or to fixed defaults if that fails
    private Pair<Integer, Integer> computeSize(Context context) {
        // Each side is resolved on its own: with width 0 and height 640 the result is (screen
        // width, 640), and the 1080 or 1920 pixel default is converted with pxToDp only when the
        // screen lookup throws.
        int width = this.width;
        if (width <= 0) {
            try {
                width = (int) (DisplayUtils.getScreenWidth(context));
            } catch (Throwable th) {
                Logger.error(TAG, "get window width error", th);
                width = DisplayUtils.pxToDp(context, 1080);
            }
        }
        int height = this.height;
        if (height <= 0) {
            try {
                height = (int) (DisplayUtils.getScreenHeight(context));
            } catch (Throwable th) {
                Logger.error(TAG, "get window height error", th);
                height = DisplayUtils.pxToDp(context, 1920);
            }
        }
        return new Pair<>(width, height);
    }

    @Override
    public void show(ViewGroup adContains) {
        // The container is checked before the ad, so a missing container is reported as 992011
        // even when no ad has loaded.
        if (adContains == null) {
            if (listener != null)
                listener.onReceiveError(adSource, 992011, "容器不能为空");
            return;
        }
        try {
            View view = ttSplashAd == null ? null : ttSplashAd.getSplashView();
            if (view == null) {
                if (listener != null)
                    listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
                return;
            }

            // The interaction listener is attached only when showing, so click, show, skip and
            // time-over events reach listener only after show.
            ttSplashAd.setSplashInteractionListener(this);
            try {
                // Clearing makes the splash view the container's only child; a failure while
                // clearing is ignored and the view is still added.
                adContains.removeAllViews();
            } catch (Throwable th) {
            }
            // The view fills the container in both directions; an exception here, such as the view
            // already having a parent, is reported as 993002 with "-106_" and the exception's
            // simple class name.
            adContains.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable th) {
            Logger.error(TAG, "addView error", th);
            if (listener != null)
                listener.onReceiveError(adSource, 993002, "-106_" + th.getClass().getSimpleName());
        }
    }

    @Override
    public void loadAd() {
        // Does nothing when adConfig is null, since every outcome of the load is reported through
        // it.
        if (adConfig != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            try {
                TTAdNative sdkNativeAd = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                if (sdkNativeAd == null) {
                    adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                    return;
                }
                // computeSize gives dp values: the image size is converted to pixels with dpToPx,
                // while the express view size is passed in dp as is.
                Pair<Integer, Integer> pair = computeSize(activityRef.get());
                AdSlot adSlot = new AdSlot.Builder().setCodeId(adSource.platform)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(DisplayUtils.dpToPx(activityRef.get(), pair.first), DisplayUtils.dpToPx(activityRef.get(), pair.second))
                        .setExpressViewAcceptedSize(pair.first, pair.second).build();
                loaded = false;
                // This object receives onError, onTimeout and onSplashAdLoad; 4500 is the SDK's
                // timeout argument for the request.
                sdkNativeAd.loadSplashAd(adSlot, this, 4500);
            } catch (Throwable throwable) {
                Logger.error(TAG, "loadSplashAd error", throwable);
                if (adConfig != null)
                    adConfig.onFailure(adSource, 992002, "-106_" + throwable.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (adConfig != null) {
            // The SDK's code and message go unchanged to adConfig and to
            // ImpressionLimiter.recordEvent.
            adConfig.onFailure(adSource, code, msg);
            ImpressionLimiter.recordEvent(adSource, 4, code, msg);
        }
    }

    @Override
    public void onTimeout() {
        if (adConfig != null) {
            // A timeout carries no SDK code, so the fixed code 4004 with the message onTimeout is
            // used for both reports.
            adConfig.onFailure(adSource, 4004, "onTimeout");
            ImpressionLimiter.recordEvent(adSource, 4, 4004, "onTimeout");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if (adConfig != null) {
            // A null ad counts as a failure with code 992008, so success is never reported without
            // an ad in hand.
            if (ad != null) {
                ttSplashAd = ad;
                adConfig.onSuccess(adSource, this);
            } else {
                adConfig.onFailure(adSource, 992008, "渠道返回为空");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Interaction events map as follows: click to onPageStart, show to onProgressChanged, skip
        // to onShow and time-over to onPageFinish; each is skipped when listener is null.
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onAdShow(View view, int type) {
        if (listener != null)
            listener.onProgressChanged(adSource);
    }

    @Override
    public void onAdSkip() {
        if (listener != null)
            listener.onShow(adSource);
    }

    @Override
    public void onAdTimeOver() {
        if (listener != null) listener.onPageFinish(adSource);
    }
}
