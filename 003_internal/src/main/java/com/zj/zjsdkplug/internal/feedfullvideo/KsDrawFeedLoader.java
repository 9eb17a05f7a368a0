/*
 * Loads draw video ads from the Ks SDK for a given Activity and wraps each one as a
 * ZjExpressFeedFullVideoAd. loadAd checks the activity, the SDK and the slot id, then requests at
 * most five ads with this loader as the DrawAdListener. onError and onDrawAdLoad report back to
 * the owning adLoader. Each wrapped ad builds its view from the same activity and registers itself
 * as the SDK interaction listener on render. Show, click, render and error events go through an
 * AdCallback to a main-looper Handler, while video playback events go straight to an optional
 * FeedVideoPlayListener.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import com.zj.zjsdkplug.internal.base.AdLoader;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.AdLoadParams;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * 快手Draw信息流视频加载器
 */
public class KsDrawFeedLoader extends AdContext implements AdLoader<List<ZjExpressFeedFullVideoAd>>, KsLoadManager.DrawAdListener {
    public static final String ERROR_TAG = "-601";
    /**
     * Used both for the finishing check before loading and to build each ad's draw view.
     */
    public final Activity activity;
    /**
     * Only count is read, as the requested number of ads.
     */
    public final AdLoadParams config;
    public List<ZjExpressFeedFullVideoAd> ads;

    public KsDrawFeedLoader(com.zj.zjsdkplug.internal.loader.AdLoader adLoader, Activity activity, String posId, ItemConfig itemConfig, AdLoadParams config) {
        super(adLoader, posId, itemConfig);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void loadAd() {
        if (adLoader == null) {
            return;
        }
        // A null or finishing activity fails at once with 992012, before the SDK is touched.
        if (activity == null || activity.isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        long posId;
        // itemConfig.name must parse as a long slot id; a non-numeric name fails with 992007 and
        // no request is made.
        try {
            posId = Long.parseLong(itemConfig.name);
        } catch (NumberFormatException e) {
            adLoader.onFailure(itemConfig, 992007, "渠道配置错误");
            return;
        }
        try {
            // 不能超过5个
            int adNum = Math.min(config.count, 5);
            // For example, a count of 8 requests 5 ads and a count of 3 requests 3.
            KsScene scene = new KsScene.Builder(posId)
                    .adNum(adNum)
                    .build();
            // The result comes back through onError or onDrawAdLoad.
            loadManager.loadDrawAd(scene, this);
        } catch (Throwable t) {
            // Any exception while building the scene or requesting is logged and reported with
            // 992002.
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadDrawAd error", t);
            if (adLoader != null) {
                ErrorCallbackReporter.report(t, ERROR_TAG + "_", adLoader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        // The SDK's failure code and message pass straight through to adLoader and to the report.
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> ads) {
        if (adLoader == null) {
            return;
        }
        // The SDK may pass null here. A null list, an empty list, or a list where every wrapper
        // throws all end in 992008, while one successful wrapper is enough for onLoaded.
        if (ads != null && ads.size() > 0) {
            this.ads = new LinkedList<>();
            for (KsDrawAd ad : ads) {
                try {
                    // Each wrapper shares the loader's activity and posId.
                    KsDrawFeedAd drawAd = new KsDrawFeedAd(activity, itemConfig, posId, ad);
                    this.ads.add(drawAd);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
                }
            }
            if (this.ads != null && !this.ads.isEmpty()) {
                adLoader.onLoaded(itemConfig, this);
                return;
            }
        }
        adLoader.onFailure(itemConfig, 992008, "渠道返回为空");
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> getAds() {
        return ads;
    }

    /**
     * Adapts one KsDrawAd. The view is built synchronously in render, so onView fires right away
     * instead of waiting for an SDK render callback.
     */
    public static class KsDrawFeedAd extends BaseFeedAd implements ZjExpressFeedFullVideoAd,
            KsDrawAd.AdInteractionListener {
        public final Activity activity;
        public final ItemConfig adInfo;
        public final KsDrawAd drawAd;
        public FeedFullVideoAdInteractionListener interactionListener;
        /**
         * Optional; while it is null, playback callbacks from the SDK are ignored.
         */
        public FeedVideoPlayListener playListener;

        public KsDrawFeedAd(Activity activity, ItemConfig adInfo, String posId, KsDrawAd drawAd) {
            super(posId, 6);
            this.activity = activity;
            this.adInfo = adInfo;
            this.drawAd = drawAd;
            // Uses the same mapping as the Dsp wrapper: 5 show, 6 click, 3 render fail, 4 render
            // success. Each is delivered on the main thread only when an interaction listener is
            // set.
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    switch (message.what) {
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(null, 0);
                            }
                            break;
                        case 3: {
                            if (interactionListener != null) {
                                // Fallback values used when obj is not a ZjAdError.
                                int code = 993001;
                                String message1 = "";
                                try {
                                    ZjAdError error = (ZjAdError) message.obj;
                                    code = error.getErrorCode();
                                    message1 = error.getErrorMsg();
                                } catch (Throwable ignore) {
                                }
                                interactionListener.onRenderFail(null, new ZjAdError(code, message1));
                            }
                            break;
                        }
                        case 4: {
                            if (interactionListener != null) {
                                View view = null;
                                int width = 0, height = 0;
                                // The size is read when the message is handled, so it is 0 before
                                // layout.
                                if (message.obj instanceof View) {
                                    view = (View) message.obj;
                                    width = view.getWidth();
                                    height = view.getHeight();
                                }
                                interactionListener.onRenderSuccess(view, width, height);
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
            // Reporting happens on the SDK's calling thread, and the host listener is notified
            // later through handler.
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
                    sendMessage(handler, 3, new ZjAdError(code, message));
                }
            };
        }

        @Nullable
        @Override
        public View getExpressAdView() {
            // Asks the SDK for the draw view on every call, using the loader's activity.
            return drawAd.getDrawView(activity);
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
            // Without a container, the view is built and reported through onRenderSuccess but is
            // not attached anywhere.
            render(null);
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) {
            this.playListener = feedVideoPlayListener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean b) {

        }

        @Override
        public void render(ViewGroup viewGroup) {
            try {
                // The listener is registered before the view is fetched, so show and click events
                // from that view reach this wrapper.
                drawAd.setAdInteractionListener(this);
                View view = drawAd.getDrawView(activity);
                if (viewGroup != null) {
                    // The container is emptied first, so any earlier content is replaced by the
                    // draw view.
                    viewGroup.removeAllViews();
                    viewGroup.addView(view);
                }
                // Reported even when there is no container. If the SDK returns no view, the
                // handler passes null with a 0 by 0 size.
                adCallback.onView(view);
            } catch (Throwable t) {
                // Any exception while fetching or attaching the view becomes 993006 through
                // onError.
                ZjLogger.logWarnGatedWithStack(ERROR_TAG, "render error", t);
                adCallback.onError(adInfo, 993006, "");
            }
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onAdShow() {
            // Called by the SDK; reaches the host's onAdShow through handler message 5.
            adCallback.onShow(adInfo);
        }

        @Override
        public void onAdClicked() {
            adCallback.onClick(adInfo);
        }

        @Override
        public void onVideoPlayStart() {
            // Playback callbacks are forwarded directly on the SDK's thread, not through handler.
            if (playListener != null) {
                playListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (playListener != null) {
                playListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (playListener != null) {
                playListener.onVideoResume();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (playListener != null) {
                playListener.onVideoCompleted();
            }
        }

        @Override
        public void onVideoPlayError() {
            if (playListener != null) {
                // The SDK callback carries no detail, so a fixed 993009 error is built.
                playListener.onVideoError(new ZjAdError(993009, "视频播放出错"));
            }
        }
    }
}
