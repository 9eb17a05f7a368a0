package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdLoadParams;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Pangle (CSJ) express draw feed videos (platform 3) for the full-screen feed slot: at most 3 per
 * request, of the slot's size (the screen when none).
 */
public class FallbackAdHandler extends AdContext implements AdLoader<List<ZjExpressFeedFullVideoAd>>, TTAdNative.NativeExpressAdListener {
    /**
     * Used as the log tag, and with "_" appended as the tag of reported load errors.
     */
    public static final String ERROR_TAG = "-603";
    public final Activity activity;
    public final AdLoadParams config;
    public List<ZjExpressFeedFullVideoAd> ads;

    public FallbackAdHandler(com.zj.zjsdkplug.internal.loader.AdLoader adLoader, Activity activity, String posId, ItemConfig itemConfig, AdLoadParams config) {
        super(adLoader, posId, itemConfig);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void loadAd() {
        // With no loader nothing can hear the result, so the load is skipped without a report.
        if (adLoader == null) return;
        // A missing or finishing activity cannot host the ad, so the load fails with 992012 before
        // Pangle is called.
        if (activity == null || activity.isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        try {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            // A null ad-native is reported as the platform not being initialised (992006).
            if (adNative == null) {
                adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }
            // Width and height fall back to the screen size in dp separately, so a slot with only
            // a width keeps it and takes the screen height.
            float w = config.size != null && config.size.getWidth() > 0 ? config.size.getWidth() : DisplayUtils.getScreenWidthDp(activity);
            float h = config.size != null && config.size.getHeight() > 0 ? config.size.getHeight() : DisplayUtils.getScreenHeightDp(activity);
            // The code id is the item's name. The ad count is held to 1..3: count 0 asks for 1 and
            // count 5 asks for 3.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(itemConfig.name)
                    .setSupportDeepLink(true)
                    .setAdCount(Math.max(1, Math.min(config.count, 3)))
                    .setExpressViewAcceptedSize(w, h)
                    .build();
            adNative.loadExpressDrawFeedAd(slot, this);
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadExpressDrawFeedAd error", t);
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", adLoader, itemConfig, 992002);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (adLoader == null) return;
        if (list != null && !list.isEmpty()) {
            // The list is replaced on each load, so getAds holds only the latest batch.
            ads = new LinkedList<>();
            for (TTNativeExpressAd ad : list) {
                try {
                    ads.add(new DrawFeedAd(activity, itemConfig, posId, ad));
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
                }
            }
            if (!ads.isEmpty()) {
                adLoader.onLoaded(itemConfig, this);
                return;
            }
        }
        // Reached on a null or empty list, or when every ad failed to wrap (992008).
        adLoader.onFailure(itemConfig, 992008, "渠道返回为空");
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> getAds() {
        return ads;
    }

    /**
     * One draw video: rendered by Pangle, then put into the container the app gives.
     */
    public static class DrawFeedAd extends BaseFeedAd implements ZjExpressFeedFullVideoAd,
            TTNativeExpressAd.ExpressAdInteractionListener, TTNativeExpressAd.ExpressVideoAdListener {
        public final Activity activity;
        public final ItemConfig adInfo;
        public final TTNativeExpressAd expressAd;
        public FeedFullVideoAdInteractionListener interactionListener;
        public FeedVideoPlayListener playListener;
        public ViewGroup container;

        public DrawFeedAd(Activity activity, ItemConfig adInfo, String posId, TTNativeExpressAd expressAd) {
            super(posId, 6);
            this.activity = activity;
            this.adInfo = adInfo;
            this.expressAd = expressAd;
            // Listener calls go through the main looper, so the app hears them on the UI thread
            // whichever thread Pangle calls back on.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    // Events that arrive before a listener is set are dropped, not held.
                    if (interactionListener == null) return false;
                    switch (message.what) {
                        case 5:
                            interactionListener.onAdShow(null, 0);
                            break;
                        case 6:
                            interactionListener.onAdClicked(null, 0);
                            break;
                        case 3: {
                            // Without a ZjAdError attached, the failure is reported as 993001.
                            ZjAdError error = message.obj instanceof ZjAdError ? (ZjAdError) message.obj : new ZjAdError(993001, "");
                            interactionListener.onRenderFail(null, error);
                            break;
                        }
                        case 4: {
                            View view = message.obj instanceof View ? (View) message.obj : null;
                            // The size is the view's current laid-out size, and 0 when there is no
                            // view.
                            interactionListener.onRenderSuccess(view, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0);
                            break;
                        }
                    }
                    return false;
                }
            });
            adCallback = new AdCallback() {
                @Override
                public void onShow(ItemConfig adInfo) {
                    reportClose(adInfo);
                    sendMessage(handler, 5);
                    AdReporter.report(adInfo, 2);
                    AdReporter.report(adInfo, 3);
                }

                @Override
                public void onClick(ItemConfig adInfo) {
                    reportSuccess(adInfo);
                    sendMessage(handler, 6);
                }

                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onError(ItemConfig adInfo, int code, String message) {
                    reportFailure(adInfo, code, message);
                    // A render failure is both reported and passed on to the listener as
                    // onRenderFail.
                    sendMessage(handler, 3, new ZjAdError(code, message));
                }
            };
        }

        @Nullable
        @Override
        public View getExpressAdView() {
            return expressAd.getExpressAdView();
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
        }

        @Override
        public void render() {
            // Without a container the view is added nowhere; the app takes it from onRenderSuccess
            // or getExpressAdView.
            render(null);
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) {
            this.playListener = feedVideoPlayListener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean b) {
            expressAd.setCanInterruptVideoPlay(b);
        }

        /** Pangle renders first; the view goes into the container when the render succeeds. */
        @Override
        public void render(ViewGroup viewGroup) {
            try {
                container = viewGroup;
                // Both listeners are set before render(), so no render or video event is missed.
                expressAd.setExpressInteractionListener(this);
                expressAd.setVideoAdListener(this);
                expressAd.render();
            } catch (Throwable t) {
                ZjLogger.logWarnGatedWithStack(ERROR_TAG, "render error", t);
                // A throw from Pangle's render becomes render failure 993006.
                adCallback.onError(adInfo, 993006, "");
            }
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
            expressAd.destroy();
        }

        @Override
        public void onAdClicked(View view, int type) {
            adCallback.onClick(adInfo);
        }

        @Override
        public void onAdShow(View view, int type) {
            adCallback.onShow(adInfo);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            adCallback.onError(adInfo, code, msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (container != null && view != null) {
                // The view is detached from any earlier parent first, because addView throws for a
                // view that already has one.
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                // Clearing the container keeps a second render from stacking views.
                container.removeAllViews();
                container.addView(view);
            }
            // This runs even without a container or view, so the listener always hears a render
            // success.
            adCallback.onView(view);
        }

        @Override
        public void onVideoLoad() {
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            // Pangle's error codes are not passed on; every playback error is reported as 993009.
            if (playListener != null) playListener.onVideoError(new ZjAdError(993009, "视频播放出错"));
        }

        @Override
        public void onVideoAdStartPlay() {
            if (playListener != null) playListener.onVideoStart();
        }

        @Override
        public void onVideoAdPaused() {
            if (playListener != null) playListener.onVideoPause();
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (playListener != null) playListener.onVideoResume();
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
        }

        @Override
        public void onVideoAdComplete() {
            if (playListener != null) playListener.onVideoCompleted();
        }

        @Override
        public void onClickRetry() {
        }
    }
}
