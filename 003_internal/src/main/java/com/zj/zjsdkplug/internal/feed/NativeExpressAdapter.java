/*
 * Loads native express feed ads from the com.qq.e ad SDK for one placement and wraps each returned
 * view as a ZjNativeAd. loadAd builds the request from AdConfig2 (sound, size, count) and hands a
 * NativeListener to the SDK. NativeListener.onADLoaded fills ads, then reports onLoaded or
 * onFailure to the AdLoader, which can read the ads through getLoadedAds. Each FeedAdImpl
 * registers an AdInteractionCallback with the shared NativeListener, keyed by its own view, so SDK
 * click, show, close and render-fail events reach that ad's AdCallback. The AdCallback turns these
 * events into messages on a main-looper Handler, which passes them to the app's interaction
 * listener together with the render container. Events for a view are only routed once
 * setExpressInteractionListener has registered it.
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
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each loadAd call replaces listener, and each non-empty onADLoaded call replaces ads, so the
 * adapter holds the state of its latest load.
 */
public class NativeExpressAdapter extends AdContext implements com.zj.zjsdkplug.internal.base.AdLoader<List<ZjNativeAd>> {
    public static final String EMPTY_STRING = "";
    public final AdConfig2 config;
    public NativeListener listener;
    /**
     * Held weakly so the adapter does not keep the Activity alive; loadAd reads it again and fails
     * fast once it is gone or finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Null until onADLoaded first receives a non-empty SDK list; getLoadedAds returns it as is, so
     * callers can get null before a load succeeds.
     */
    public LinkedList<ZjNativeAd> ads;

    public NativeExpressAdapter(Activity activity,
            AdLoader adLoader,
            String posId, ItemConfig itemConfig, AdConfig2 config) {
        super(adLoader, posId, itemConfig);
        this.activityRef = new WeakReference<Activity>(activity);
        this.config = config;
    }

    @Override
    public List<ZjNativeAd> getLoadedAds() {
        return ads;
    }

    @Override
    public void loadAd() {
        // A missing loader and a gone or finishing Activity both end the load here, but a failure
        // with 992012 is only sent when there is a loader to receive it.
        if (adLoader == null || activityRef.get() == null
                || activityRef.get().isFinishing()) {
            if (adLoader != null) {
                adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
            return;
        }
        try {
            // Auto-play is muted exactly when videoSoundEnable is false, while the detail page
            // always plays with sound.
            final VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(!config.videoSoundEnable)
                    .setAutoPlayPolicy(1).setDetailPageMuted(false)
                    .build();
            // The new listener is passed to the SDK and also stored, because onADLoaded hands this
            // same instance to every FeedAdImpl for event routing.
            listener = new NativeListener();
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activityRef.get(),
                    buildAdSize(), itemConfig.name, listener);
            nativeExpressAD.setVideoOption(option);
            nativeExpressAD.setMaxVideoDuration(60);
            // an ad count of 0 requests a single ad, otherwise at most 3
            int adCount = config.count == 0 ? 1 : Math.min(config.count, 3);
            nativeExpressAD.loadAD(adCount);
        } catch (Throwable e1) {
            ZjLogger.logErrorWithStack("-502", "loadAD error", e1);
            if (adLoader != null) {
                ErrorCallbackReporter.report(e1, "-502_", adLoader, itemConfig, 992002);
            }
        }
    }

    /**
     * Starts from the SDK's full-width and auto-height defaults and overrides each dimension only
     * when the configured size gives it a positive value; for example a ZjSize of 300 by 0 yields
     * width 300 with auto height, and a null size keeps both defaults.
     */
    public final ADSize buildAdSize() {
        int width = ADSize.FULL_WIDTH;
        int height = ADSize.AUTO_HEIGHT;
        final ZjSize zjSize = config.size;
        if (zjSize != null) {
            if (zjSize.getWidth() > 0) {
                width = zjSize.getWidth();
            }
            if (zjSize.getHeight() > 0) {
                height = zjSize.getHeight();
            }
        }
        return new ADSize(width, height);
    }

    /**
     * One SDK listener serves every view of a load: load results go to the AdLoader, while
     * per-view events are looked up in callbacks and dropped when no callback is registered for
     * that view.
     */
    public class NativeListener implements NativeExpressAD.NativeExpressADListener {
        // one callback per express view, so each loaded ad gets only its own view's events
        public final Map<NativeExpressADView, AdInteractionCallback> callbacks =
                Collections.synchronizedMap(new WeakHashMap<NativeExpressADView, AdInteractionCallback>());

        @Override
        public void onNoAD(AdError arg0) {
            // The SDK's own error code and message go to the loader and are also reported with
            // event 4; nothing happens when there is no loader.
            if (adLoader != null) {
                adLoader.onFailure(itemConfig, arg0.getErrorCode(), arg0.getErrorMsg());
                AdReporter.report(itemConfig, 4, arg0.getErrorCode(),
                        arg0.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> arg0) {
            if (adLoader != null) {
                if (arg0 != null && arg0.size() > 0) {
                    ads = new LinkedList<ZjNativeAd>();
                    for (NativeExpressADView view : arg0) {
                        // When count is 0, only the first successfully wrapped view is kept,
                        // matching the single ad requested in loadAd; a view whose wrapper throws
                        // is skipped and the next view is tried.
                        if (config.count == 0 && ads.size() > 0) {
                            break;
                        }
                        try {
                            ads.add(new NativeExpressAdapter.FeedAdImpl(itemConfig, posId,
                                    view, NativeExpressAdapter.this.listener));
                        } catch (Throwable e) {
                            ZjLogger.logErrorWithStack("-502", "unknown error", e);
                        }
                    }
                }
                // This covers a null or empty SDK list as well as a list in which every wrap
                // failed; both report 992008.
                if (ads == null || ads.isEmpty()) {
                    adLoader.onFailure(itemConfig, 992008, "渠道返回为空");
                } else {
                    adLoader.onLoaded(itemConfig, NativeExpressAdapter.this);
                }
            }
        }

        /**
         * Called from FeedAdImpl.setExpressInteractionListener; a second call for the same view
         * replaces the earlier callback. The map has weak keys, so an entry is dropped once its
         * view is no longer referenced elsewhere.
         */
        public final void setCallback(NativeExpressADView view, AdInteractionCallback callback) {
            callbacks.put(view, callback);
        }

        @Override
        public void onADClicked(NativeExpressADView arg0) {
            AdInteractionCallback callback = callbacks.get(arg0);
            if (callback != null) {
                callback.onAdClick();
            }
        }

        /**
         * Overlay and left-application events are received but not forwarded to any ad.
         */
        @Override
        public void onADCloseOverlay(NativeExpressADView arg0) {
        }

        @Override
        public void onADClosed(NativeExpressADView arg0) {
            AdInteractionCallback callback = callbacks.get(arg0);
            if (callback != null) {
                callback.onAdClose();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView arg0) {
            AdInteractionCallback callback = callbacks.get(arg0);
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView arg0) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView arg0) {
        }

        @Override
        public void onRenderFail(NativeExpressADView arg0) {
            AdInteractionCallback callback = callbacks.get(arg0);
            if (callback != null) {
                callback.onRenderFail();
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView arg0) {
            AdInteractionCallback callback = callbacks.get(arg0);
            if (callback != null) {
                callback.onRenderSuccess();
            }
        }
    }

    /**
     * Wraps one SDK view. The inherited callback, set in the constructor, is the single point
     * where SDK events become reports and handler messages, and the handler then delivers them to
     * interactionListener on the main thread.
     */
    public static class FeedAdImpl extends BaseFeedAd implements ZjNativeAd, NativeExpressMediaListener {
        public final NativeListener adapterListener;
        public final ItemConfig adData;
        public NativeExpressADView expressView;
        public boolean rendered;
        public FeedFullVideoAdInteractionListener interactionListener;
        public ViewGroup container;

        public FeedAdImpl(ItemConfig itemConfig, String posId, NativeExpressADView view,
                NativeListener adapterListener) {
            super(posId, 5);
            adData = itemConfig;
            expressView = view;
            this.adapterListener = adapterListener;
            // Download confirmation goes through DownloadConfirmHelper only when the item config
            // asks for a confirm dialog.
            if (itemConfig.config.isConfirmDialog()) {
                view.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            // Bound to the main looper so interactionListener is called on the UI thread whatever
            // thread the SDK calls back on; each case does nothing while no interaction listener
            // is set, so such messages are dropped.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onAdShow(container, 0);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(container, 0);
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                interactionListener.onRenderSuccess(container, 0, 0);
                            }
                            break;
                        case 3:
                            if (interactionListener != null) {
                                // The code stays 993001 when msg.obj is not a ZjAdError, and the
                                // message then becomes the exception's class name, for example
                                // NullPointerException for a null obj or ClassCastException for
                                // another type.
                                int code = 993001;
                                String msgString;
                                try {
                                    code = ((ZjAdError) msg.obj).getErrorCode();
                                    msgString = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable throwable) {
                                    msgString = throwable.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(container,
                                        new ZjAdError(code, msgString));
                            }
                            break;
                        case 10:
                            if (interactionListener != null) {
                                interactionListener.onZjAdClose();
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // Maps each event to a handler message: onView to 4, onError to 3, onShow to 5,
            // onClick to 6 and onClose to 10, which handleMessage turns back into listener calls.
            callback = new AdCallback() {
                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onError(ItemConfig itemConfig, int errorCode, String errMsg) {
                    // The failure is reported before the message is queued, and the text passed on
                    // goes through ErrorUtils.getErrorMessage first.
                    reportFailure(itemConfig, errorCode, errMsg);
                    sendMessage(handler, 3, new ZjAdError(errorCode,
                            ErrorUtils.getErrorMessage(errMsg)));
                }

                @Override
                public void onShow(ItemConfig itemConfig) {
                    reportClose(itemConfig);
                    sendMessage(handler, 5);
                    AdReporter.report(itemConfig, 2);
                    AdReporter.report(itemConfig, 3);
                }

                @Override
                public void onClick(ItemConfig itemConfig) {
                    reportSuccess(itemConfig);
                    sendMessage(handler, 6);
                }

                @Override
                public void onClose(ItemConfig itemConfig) {
                    sendMessage(handler, 10);
                }
            };
        }

        /**
         * A second call does nothing because expressView is already null; errors from the SDK's
         * destroy are logged and swallowed.
         */
        public final void destroy() {
            if (expressView != null) {
                try {
                    expressView.destroy();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack("-502", "destroy error", e);
                }
            }
            expressView = null;
        }

        @Override
        public int getECPM() {
            // The provider's value is clamped, so a negative eCPM reads as 0.
            return Math.max(0, AdEcpmProvider.getEcpm(null, adData).get());
        }

        /**
         * Stores the app listener for the handler and registers this ad's view with the shared
         * NativeListener, so SDK events for this view reach callback from then on.
         */
        @Override
        public void setExpressInteractionListener(
                FeedFullVideoAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            adapterListener.setCallback(expressView, new AdInteractionCallback() {
                @Override
                public void onAdClick() {
                    callback.onClick(adData);
                }

                @Override
                public void onAdClose() {
                    // The SDK view is destroyed and expressView is cleared before the close
                    // message is sent.
                    destroy();
                    callback.onClose(adData);
                }

                @Override
                public void onAdShow() {
                    callback.onShow(adData);
                }

                @Override
                public void onRenderFail() {
                    // Render failures from the SDK are reported as 993006 with a fixed message.
                    callback.onError(adData, 993006, "onRenderFail");
                }

                @Override
                public void onRenderSuccess() {
                }
            });
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        }

        @Override
        public void render(ViewGroup container) {
            this.container = container;
            if (!rendered) {
                try {
                    // For pattern type 2, the ad listens to its own media events and preloads
                    // video before render; onVideoCached then renders the view again.
                    if (expressView.getBoundData().getAdPatternType() == 2) {
                        expressView.setMediaListener(this);
                        expressView.preloadVideo();
                    }
                    expressView.render();
                    rendered = true;
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    ErrorReporter.reportError(e, callback, adData, 993006);
                }
            }
            // If the container's first child is already this view, nothing is re-added and onView
            // is not sent again; otherwise the container is emptied and the view is attached
            // below.
            boolean firstAnother = true;
            if (container.getChildCount() > 0) {
                if (container.getChildAt(0) != expressView) {
                    try {
                        container.removeAllViews();
                    } catch (Throwable throwable) {
                    }
                } else {
                    firstAnother = false;
                }
            }
            if (firstAnother) {
                try {
                    // A view can have only one parent, so it is first detached from any earlier
                    // container, since addView would otherwise throw.
                    View nativeExpressADView = (View) expressView;
                    ViewParent parent = nativeExpressADView.getParent();
                    if (parent != null) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(nativeExpressADView);
                    }
                } catch (Throwable throwable) {
                }
                try {
                    container.addView(expressView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // onView queues message 4, which the handler delivers to interactionListener
                    // as onRenderSuccess with the container.
                    callback.onView(expressView);
                } catch (Throwable throwable) {
                    ErrorReporter.reportError(throwable, callback, adData, 993006);
                }
            }
        }

        @Override
        public View getExpressAdView() {
            // Returns the container given to the last render call rather than the SDK view, so it
            // is null until render has run.
            return container;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onVideoInit(NativeExpressADView arg0) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView arg0) {
        }

        @Override
        public void onVideoReady(NativeExpressADView arg0, long arg1) {
        }

        @Override
        public void onVideoStart(NativeExpressADView arg0) {
        }

        @Override
        public void onVideoPause(NativeExpressADView arg0) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView arg0) {
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            // Video errors carry the SDK code and message joined by a bar, for example code 5003
            // with message "x" gives "5003|x", sent under 993006 and also reported with event 4.
            callback.onError(adData, 993006, adError.getErrorCode() + "|"
                    + adError.getErrorMsg());
            AdReporter.report(adData, 4, adError.getErrorCode(),
                    adError.getErrorMsg());
        }

        @Override
        public void onZjAdShow() {
        }

        @Override
        public void onZjAdClicked() {
        }

        @Override
        public void onZjAdError(ZjAdError zjAdError) {
        }

        @Override
        public void onZjAdLoaded() {
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) {
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            // Renders the cached view once more, outside the rendered flag that guards render.
            if (nativeExpressADView != null) {
                nativeExpressADView.render();
            }
        }
    }

    /**
     * Per-view events that NativeListener forwards to the FeedAdImpl registered for that view.
     */
    public interface AdInteractionCallback {
        void onAdClick();

        void onAdClose();

        void onAdShow();

        void onRenderFail();

        void onRenderSuccess();
    }
}
