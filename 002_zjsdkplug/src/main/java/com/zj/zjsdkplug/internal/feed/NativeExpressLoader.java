/*
 * Loads native express feed ads from the com.qq.e ads SDK and wraps each returned view as a
 * ZjNativeAd. loadAd builds a NativeExpressAD from AdConfig2 settings and reports failure, or
 * success with this loader, to the requester adConfig; the wrapped ads are then read through
 * get(). One ExpressAdListener is shared by all ads of a load and keys an interaction callback by
 * each NativeExpressADView, so each ExpressFeedAd hears only its own view's events. ExpressFeedAd
 * turns those events into calls on its inherited webhook listener, which reports them and posts
 * numbered messages to a main-looper Handler that finally calls the app's
 * FeedFullVideoAdInteractionListener. SDK events reach an ad only after
 * setExpressInteractionListener has registered its callback.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdConfig2;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NativeExpressLoader extends BidAdapter implements ValueSupplier<List<ZjNativeAd>> {
    /**
     * Held weakly so the loader does not keep the activity alive; loadAd checks it again before
     * using it.
     */
    private final WeakReference<Activity> activityRef;
    private final AdConfig2 config;
    /**
     * Used both as the log tag and as the prefix of failure messages, e.g.
     * "-502_NullPointerException" when the SDK request throws a NullPointerException.
     */
    private static final String ERROR_TAG = "-502";
    /**
     * Null until onADLoaded receives a non-empty list; each such call builds a fresh list.
     */
    private LinkedList<ZjNativeAd> ads;
    /**
     * Kept in a field so every ExpressFeedAd built in onADLoaded registers its per-view callback
     * on the same listener instance the SDK calls.
     */
    private ExpressAdListener adListener;

    public NativeExpressLoader(Activity activity, AdRequester ads, String posId, AdSourceConfig slot, AdConfig2 config) {
        super(ads, posId, slot);
        this.activityRef = new WeakReference<>(activity);
        this.config = config;
    }

    @Override
    public void loadAd() {
        // With no requester nothing happens: no request is made and no failure is reported.
        if (adConfig != null) {
            // A collected or finishing activity fails the load at once with code 992012, before
            // any SDK object is created.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            } else {
                // Any Throwable while building or starting the SDK request is logged and reported
                // as failure 992002 with the exception's simple class name.
                try {
                    // Autoplay is muted exactly when config.soundEnabled is false; the detail page
                    // always plays with sound.
                    VideoOption videoOption= new VideoOption.Builder()
                            .setAutoPlayMuted(!config.soundEnabled)//是否自动播放
                            .setAutoPlayPolicy(1)//设置什么网络环境下可以自动播放视频
                            .setDetailPageMuted(false)//设置在详情页的声音是否开启
                            .build();
                    adListener = new ExpressAdListener();
                    // adSource.platform is passed as the SDK placement argument, and adListener
                    // receives every load and per-view callback of this request.
                    NativeExpressAD mADManager = new NativeExpressAD(activityRef.get(),
                            buildAdSize(),
                            adSource.platform,
                            adListener);
                    mADManager.setVideoOption(videoOption);
                    mADManager.setMaxVideoDuration(60);
                    // A count of 0 requests one ad, and any other count is capped at 3, e.g.
                    // adCount 5 requests 3 and adCount 2 requests 2.
                    mADManager.loadAD(config.adCount == 0 ? 1 : Math.min(config.adCount, 3));
                } catch (Throwable e) {
                    Logger.error(ERROR_TAG, "loadAD error", e);
                    if (adConfig != null) {
                        adConfig.onFailure(adSource, 992002, ERROR_TAG + "_" + e.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    /**
     * Missing or non-positive dimensions keep the defaults -1 for width and -2 for height, e.g. a
     * ZjSize of 320 by 0 gives ADSize(320, -2).
     */
    private ADSize buildAdSize() {
        int width = -1;
        int height = -2;
        ZjSize size = config.size;
        if (size != null) {
            if (size.getWidth() > 0) {
                width = size.getWidth();
            }
            if (size.getHeight() > 0) {
                height = size.getHeight();
            }
        }
        return new ADSize(width, height);
    }

    /**
     * Adapts SDK callbacks to the ExpressAdInteractionListener set for the view that raised them;
     * until one is set, render, exposure, click and close events are dropped.
     */
    public class ExpressAdListener implements NativeExpressAD.NativeExpressADListener {
        private synchronized void setCallback(ExpressAdInteractionListener ad) {
            this.callback = ad;
        }

        private ExpressAdInteractionListener callback;

        /**
         * Weak keys let an entry go away once its SDK view is no longer referenced elsewhere; the
         * synchronized wrapper serialises put and get on the map.
         */
        private final Map<NativeExpressADView, ExpressAdInteractionListener> callbacks =
                Collections.synchronizedMap(new WeakHashMap<NativeExpressADView, ExpressAdInteractionListener>());

        /**
         * A second registration for the same view replaces the first one.
         */
        private void setCallback(NativeExpressADView view, ExpressAdInteractionListener ad) {
            callbacks.put(view, ad);
        }

        @Override
        public void onNoAD(final AdError error) {
            // The SDK failure is forwarded with its own code and message and recorded with event
            // type 4.
            if (adConfig != null) {
                adConfig.onFailure(adSource, error.getErrorCode(), error.getErrorMsg());
                ImpressionLimiter.recordEvent(adSource, 4, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(final List<NativeExpressADView> list) {
            if (adConfig != null) {
                // A null or empty list builds no wrappers; the check below then decides between
                // failure and success.
                if (list != null && list.size() > 0) {
                    ads = new LinkedList<>();
                    for (NativeExpressADView view : list) {
                        // without a requested count only the first ad is kept
                        if (config.adCount == 0 && ads.size() > 0) break;
                        try {
                            // A view whose wrapper constructor throws is logged and skipped, so
                            // with adCount 0 and three views only the first successfully wrapped
                            // one is kept.
                            ads.add(new ExpressFeedAd(adSource, posId, view, adListener));
                        } catch (Throwable e) {
                            Logger.error(ERROR_TAG, "unknown error", e);
                        }
                    }
                }
                // Fails with 992008 when no wrapper exists, otherwise passes this loader to the
                // requester, which reads the ads through get().
                if (ads == null || ads.isEmpty()) {
                    adConfig.onFailure(adSource, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                } else {
                    adConfig.onSuccess(adSource, NativeExpressLoader.this);
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            // The callback is looked up once into a local, because setCallback may replace it from
            // another thread between the null check and the call.
            ExpressAdInteractionListener callback = callbacks.get(view);
            // Events for a view with no registered callback are dropped silently.
            if (callback != null) {
                callback.onRenderFail();
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            ExpressAdInteractionListener callback = callbacks.get(view);
            if (callback != null) {
                callback.onRenderSuccess();
            }
        }

        /**
         * Exposure becomes onAdShow, which ExpressFeedAd routes to its listener's
         * onProgressChanged.
         */
        @Override
        public void onADExposure(NativeExpressADView view) {
            ExpressAdInteractionListener callback = callbacks.get(view);
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            ExpressAdInteractionListener callback = callbacks.get(view);
            if (callback != null) {
                callback.onAdClick();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            ExpressAdInteractionListener callback = callbacks.get(view);
            if (callback != null) {
                callback.onAdClose();
            }
        }

        /**
         * Leaving the application and overlay open or close events are not forwarded to any ad.
         */
        @Override
        public void onADLeftApplication(NativeExpressADView view) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {

        }
    }

    @Override
    public List<ZjNativeAd> get() {
        return ads;
    }

    /**
     * Wraps one NativeExpressADView for the app. SDK events pass through the shared
     * ExpressAdListener into the inherited webhook listener, which reports them and posts a
     * message code; the main-looper handler then calls the app's interaction listener with the
     * container last given to render.
     */
    public static class ExpressFeedAd extends SimpleRewardVideoAd implements ZjNativeAd, NativeExpressMediaListener {
        private ExpressFeedAd(AdSourceConfig ad, String posId, NativeExpressADView view, ExpressAdListener listener) {
            super(posId, 5);
            this.adInfo = ad;
            this.expressView = view;
            this.expressListener = listener;
            // The download confirmation listener is installed only when the ad source parameters
            // ask for it.
            if (adInfo.params.needDownloadConfirm()) {
                expressView.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            // Bound to the main looper, so the app's listener is always called on the UI thread
            // whatever thread posted the event.
            super.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // 3 render fail, 4 render success, 5 show, 6 click, 10 close
                    switch (msg.what) {
                        case 4:
                            if (interactionListener != null)
                                interactionListener.onRenderSuccess(container, 0, 0);
                            break;
                        // The payload should be a ZjAdError; a null payload leaves code 993001
                        // with message "NullPointerException", and another type gives
                        // "ClassCastException".
                        case 3:
                            if (interactionListener != null) {
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    errorMsg = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable w) {
                                    errorMsg = w.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(container, new ZjAdError(errorCode, errorMsg));
                            }
                            break;
                        case 5:
                            if (interactionListener != null)
                                interactionListener.onAdShow(container, 0);
                            break;
                        case 6:
                            if (interactionListener != null)
                                interactionListener.onAdClicked(container, 0);
                            break;
                        case 10:
                            if (interactionListener != null)
                                interactionListener.onZjAdClose();
                            break;
                        default:
                            break;
                    }
                    // The base handler still receives every message after the switch has handled
                    // it.
                    super.handleMessage(msg);
                }
            };
            // Mapping used by this ad: onPageStart is a click (message 6), onPageFinish a close
            // (10), onReceiveError a render failure (3), onProgressChanged an exposure (5) and
            // attachView an attached view (4).
            super.listener = new WebHookAdapter() {
                @Override
                public void onPageStart(AdSourceConfig ad) {
                    // The click is reported through reportSuccess before the message is posted.
                    reportSuccess(ad);
                    postMessage(handler, 6);
                }

                @Override
                public void onPageFinish(AdSourceConfig ad) {
                    postMessage(handler, 10);
                }

                @Override
                public void onReceiveError(AdSourceConfig ad, int errorCode, String errorMsg) {
                    reportFailure(ad, errorCode, errorMsg);
                    // The raw message goes through ErrorMessages.format before being wrapped, so
                    // errors from render and onVideoError are formatted here.
                    postMessageWithPayload(handler, 3, new ZjAdError(errorCode, ErrorMessages.format(errorMsg)));
                }

                @Override
                public void onProgressChanged(AdSourceConfig ad) {
                    // Exposure is reported through reportClose and also recorded with event types
                    // 2 and 3.
                    reportClose(ad);
                    postMessage(handler, 5);
                    ImpressionLimiter.recordEvent(ad, 2);
                    ImpressionLimiter.recordEvent(ad, 3);
                }

                @Override
                public void attachView(View view) {
                    // The view travels as payload, but the handler's case 4 ignores it and passes
                    // the container with zero sizes.
                    postMessageWithPayload(handler, 4, view);
                }
            };
        }

        /**
         * Set only after expressView.render() returned without throwing, so later render calls
         * just reattach the view.
         */
        private boolean rendered;
        private final AdSourceConfig adInfo;
        private NativeExpressADView expressView;
        private ZjNativeAd.FeedFullVideoAdInteractionListener interactionListener;
        private ViewGroup container;
        private final ExpressAdListener expressListener;

        @Override
        public void onZjAdError(ZjAdError error) {

        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjAdClicked() {

        }

        /**
         * The reference is cleared even when the SDK's destroy throws.
         */
        private void destroy() {
            if (expressView != null) {
                try {
                    expressView.destroy();
                } catch (Throwable e) {
                    Logger.error(ERROR_TAG, "destroy error", e);
                }
            }
            expressView = null;
        }

        @Override
        public void onResume() {

        }

        @Override
        public void render(ViewGroup container) {
            // Stored before anything else because every handler message reports this container.
            this.container = container;
            if (!rendered) {
                try {
                    // Views whose bound data reports pattern type 2 get this object as media
                    // listener and a preload before rendering; onVideoCached renders again later.
                    if (expressView.getBoundData().getAdPatternType() == 2) {
                        expressView.setMediaListener(this);
                        expressView.preloadVideo();
                    }
                    expressView.render();
                    rendered = true;
                } catch (Throwable e) {
                    Logger.logException(e);
                    // Render errors follow the webhook error path: reported as 993006 and posted
                    // as message 3.
                    super.listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
                }
            }
            // Reattachment is skipped only when expressView is already the container's first
            // child; otherwise the container is emptied and the view detached from any old parent,
            // since Android refuses to add a view that still has a parent.
            if (!(container.getChildCount() > 0 && container.getChildAt(0) == expressView)) {
                try {
                    container.removeAllViews();
                } catch (Throwable e) {}
                try {
                    ViewParent viewParent = expressView.getParent();
                    if (viewParent != null) ((ViewGroup) viewParent).removeView(expressView);
                } catch (Throwable e) {}
                try {
                    container.addView(expressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // attachView posts message 4, which the app receives as onRenderSuccess.
                    listener.attachView(expressView);
                } catch (Throwable e) {
                    listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void setCanInterruptVideoPlay(boolean b) {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {

        }

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            // Reported as 993006 with the message "code|msg", e.g. SDK code 5001 with message "x"
            // gives "5001|x", then recorded with event type 4.
            super.listener.onReceiveError(adInfo, 993006, adError.getErrorCode() + "|" + adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adInfo, 4, adError.getErrorCode(), adError.getErrorMsg());
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            // Once the video is cached the view is rendered again.
            if (nativeExpressADView != null) nativeExpressADView.render();
        }

        public View getExpressAdView() {
            // Returns the container passed to render, not the SDK view, and null before render.
            return container;
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener expressInteractionListener) {
            // Replaces any earlier listener, so only the latest one receives handler callbacks.
            this.interactionListener = expressInteractionListener;
            // The shared ExpressAdListener keeps one callback per express view, so each loaded ad
            // receives only the render, exposure, click and close events of its own view.
            expressListener.setCallback(expressView, new ExpressAdInteractionListener() {
                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {
                    // An SDK render failure surfaces to the app as error 993006 with message
                    // "onRenderFail".
                    listener.onReceiveError(adInfo, 993006, "onRenderFail");
                }

                @Override
                public void onAdShow() {
                    listener.onProgressChanged(adInfo);
                }

                @Override
                public void onAdClick() {
                    listener.onPageStart(adInfo);
                }

                @Override
                public void onAdClose() {
                    // The SDK view is destroyed before the close is reported, so the app's
                    // onZjAdClose arrives after the view is released.
                    destroy();
                    listener.onPageFinish(adInfo);
                }
            });
        }
    }

    /**
     * Per-view events that ExpressAdListener looks up in its callbacks map and dispatches to the
     * owning ExpressFeedAd.
     */
    public interface ExpressAdInteractionListener {
        void onRenderSuccess();

        void onRenderFail();

        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
