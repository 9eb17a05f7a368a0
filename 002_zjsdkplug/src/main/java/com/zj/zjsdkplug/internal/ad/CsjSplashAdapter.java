/*
 * Loads and shows a splash ad through the ad SDK's CSJSplashAd API and turns its callbacks into
 * the plugin's own result and event calls. loadAd checks the activity, builds an AdSlot from
 * computeSize and starts the request with this object as load listener. A rendered ad arrives in
 * onSplashRenderSuccess, is kept in csjSplashAd and is reported to adConfig as a success. show
 * must come after that, since it attaches this object as display listener and draws into the given
 * container. Load and render failures go to adConfig and ImpressionLimiter, while display events
 * go to listener.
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
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class CsjSplashAdapter extends AbstractInterstitialAd implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    private final static String TAG = "-107";
    private final int width, height;
    /**
     * Set only by onSplashRenderSuccess; before that, show dereferences null here and its catch
     * reports error 993002.
     */
    private CSJSplashAd csjSplashAd;

    public CsjSplashAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String id, AdSourceConfig sourceConfig, int width, int height) {
        super(activity, adConfig, listener, id, sourceConfig);
        this.width = width;
        this.height = height;
    }

    // Non-positive sizes fall back to the window size, or to fixed defaults if that fails
    private Pair<Integer, Integer> computeSize(Context context) {
        // Each side is resolved on its own: with width 360 and height 0 the result is (360, screen
        // height), and the 1080 or 1920 pixel default is converted with pxToDp only when the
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
        try {
            // Checked before touching the ad, so a missing container is reported as 992011 instead
            // of reaching the SDK.
            if (adContains == null) {
                if (listener != null)
                    listener.onReceiveError(adSource, 992011, "容器不能为空");
                return;
            }
            // The display listener is attached only here, so click, show and close events are
            // forwarded only for ads that went through show.
            csjSplashAd.setSplashAdListener(this);
            csjSplashAd.showSplashView(adContains);
        } catch (Throwable th) {
            // Any exception, such as a show before a rendered ad, becomes 993002 with "-107_" plus
            // the exception's simple class name.
            Logger.error(TAG, "showSplashView error", th);
            if (listener != null)
                listener.onReceiveError(adSource, 993002, "-107_" + th.getClass().getSimpleName());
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
                // This object receives the load and render callbacks; 4500 is the SDK's timeout
                // argument for the request.
                sdkNativeAd.loadSplashAd(adSlot, this, 4500);
            } catch (Throwable th) {
                Logger.error(TAG, "loadCsjSplashAd error", th);
                if (adConfig != null)
                    adConfig.onFailure(adSource, 992002, "-107_" + th.getClass().getSimpleName());
            }
        }
    }

    /**
     * Left empty: success is reported only once rendering finishes, in onSplashRenderSuccess.
     */
    @Override
    public void onSplashLoadSuccess() {
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        if (adConfig != null) {
            // The SDK's own code and message are passed to adConfig and recorded with
            // ImpressionLimiter.recordEvent as well.
            adConfig.onFailure(adSource, error.getCode(), error.getMsg());
            ImpressionLimiter.recordEvent(adSource, 4, error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        if (adConfig != null) {
            // A null ad is treated as a failure with code 992008, so success is never reported
            // without an ad to show.
            if (ad != null) {
                csjSplashAd = ad;
                adConfig.onSuccess(adSource, this);
            } else {
                adConfig.onFailure(adSource, 992008, "渠道返回为空");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, error.getCode(), error.getMsg());
            ImpressionLimiter.recordEvent(adSource, 4, error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int type) {
        // Display events map as follows: close to onPageFinish, click to onPageStart and show to
        // onProgressChanged; each is skipped when listener is null.
        if (listener != null) listener.onPageFinish(adSource);
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        if (listener != null) listener.onProgressChanged(adSource);
    }
}
