/*
 * Loads express video ads from the Dsp SDK and wraps each one so the host feed code can render it
 * and listen to it. loadAd builds a request from the item's config and passes this loader to
 * DspLoadManager as the listener. The SDK then calls onLoadError or onExpressVideoAdLoad, which
 * report back to the owning adLoader through onFailure or onLoaded. Each wrapped ad registers
 * itself as the SDK's interaction listener when rendered and routes SDK events through an
 * AdCallback. The AdCallback posts them to a main-looper Handler, so the host's
 * FeedFullVideoAdInteractionListener is called on the main thread.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import com.zj.zjsdkplug.internal.base.AdLoader;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspExpressVideoAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspExpressVideoAdRequest;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Dsp信息流视频加载器
 */
public class DspFeedFullVideoLoader extends AdContext implements AdLoader<List<ZjExpressFeedFullVideoAd>>, DspLoadManager.ExpressVideoAdListener {
    /**
     * Tag used for log entries and as the prefix of the error key given to ErrorCallbackReporter,
     * which gets "_" appended.
     */
    public static final String ERROR_TAG = "-604";
    /**
     * Set only by onExpressVideoAdLoad and returned as-is by getAds, so it stays null until a load
     * callback with at least one ad arrives.
     */
    public List<ZjExpressFeedFullVideoAd> ads;

    public DspFeedFullVideoLoader(com.zj.zjsdkplug.internal.loader.AdLoader adLoader, String posId, ItemConfig itemConfig) {
        super(adLoader, posId, itemConfig);
    }

    @Override
    public void loadAd() {
        // Without an owning adLoader there is nobody to report a result to, so the call does
        // nothing.
        if (adLoader == null) {
            return;
        }
        try {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // A null load manager is treated as the channel not being initialised yet and reported
            // with 992006 instead of being thrown.
            if (loadManager == null) {
                adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }
            // itemConfig.name is used as the Dsp slot id for the request.
            DspExpressVideoAdRequest request = new DspExpressVideoAdRequest(itemConfig.name);
            // The app id is set only when init_switch is exactly 1 and app_id is not blank; any
            // exception while reading these keys falls to the outer catch and ends as a 992002
            // report.
            if (1 == itemConfig.config.getInt("init_switch")) {
                String appId = itemConfig.config.getString("app_id");
                if (StringUtils.isNotBlank(appId)) {
                    request.setAppId(appId);
                }
            }
            // download_confirm is optional and defaults to 0, and any failure here is swallowed,
            // so the load goes ahead without the flag.
            try {
                int downloadConfirm = itemConfig.config.optInt("download_confirm", 0);
                request.isDownloadConfirm(1 == downloadConfirm);
            } catch (Throwable ignore) {
            }
            // The result arrives later through onLoadError or onExpressVideoAdLoad on this loader.
            loadManager.loadExpressVideoAd(request, this);
        } catch (Throwable t) {
            // Any exception during setup is logged and reported to adLoader with 992002, so the
            // load ends in a failure callback instead of propagating.
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadAd error", t);
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", adLoader, itemConfig, 992002);
        }
    }

    @Override
    public void onLoadError(int code, String message) {
        // The SDK's own code and message are passed through unchanged to adLoader and to the
        // report.
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    @Override
    public void onExpressVideoAdLoad(@NonNull List<DspExpressVideoAd> dspAds) {
        if (adLoader == null) {
            return;
        }
        // Each SDK ad is wrapped separately, and one that throws is logged and skipped. For
        // example, three ads where one wrapper throws give a list of two and onLoaded. An empty
        // input list, or every wrapper failing, falls through to 992008.
        if (dspAds.size() > 0) {
            ads = new LinkedList<>();
            for (DspExpressVideoAd dspAd : dspAds) {
                try {
                    DspFeedFullVideoAd ad = new DspFeedFullVideoAd(itemConfig, posId, dspAd);
                    ads.add(ad);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
                }
            }
            if (ads != null && !ads.isEmpty()) {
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
     * Adapts one DspExpressVideoAd. The SDK listener methods below feed adCallback, which does the
     * reporting and posts a message to handler for the host listener.
     */
    public static class DspFeedFullVideoAd extends BaseFeedAd implements ZjExpressFeedFullVideoAd,
            DspExpressVideoAd.InteractionListener {
        public final ItemConfig adInfo;
        public final DspExpressVideoAd dspAd;
        /**
         * Set by onExpressVideoRenderSuccess and cleared by onDestroy, so getExpressAdView returns
         * null before a successful render.
         */
        public View expressView;
        /**
         * Held only from render until the render success callback, which adds the view into it and
         * then clears it.
         */
        public ViewGroup container;
        public FeedFullVideoAdInteractionListener interactionListener;

        public DspFeedFullVideoAd(ItemConfig adInfo, String posId, DspExpressVideoAd dspAd) {
            super(posId, 6);
            this.adInfo = adInfo;
            this.dspAd = dspAd;
            // Runs on the main looper and maps what 5 to onAdShow, 6 to onAdClicked, 3 to
            // onRenderFail and 4 to onRenderSuccess. A message that arrives before an interaction
            // listener is set is dropped.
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
                                // If obj is not a ZjAdError, the cast fails and the listener still
                                // gets 993001 with an empty message.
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
                                // Width and height are read when the message is handled, so they
                                // are 0 if the view is not laid out yet. A non-View obj gives a
                                // null view sized 0 by 0.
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
            // Each callback reports on the calling thread and leaves the host notification to
            // handler.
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

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        @Override
        public View getExpressAdView() {
            return expressView;
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {

        }

        @Override
        public void render() {
            // Without a container, the SDK's view is only reachable through getExpressAdView after
            // onExpressVideoRenderSuccess.
            render(null);
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) {

        }

        @Override
        public void render(ViewGroup container) {
            try {
                // Stored so the asynchronous render success callback can attach the view to it.
                this.container = container;
                dspAd.setInteractionListener(this);
                // An Activity is passed to dspAd.render only when the container's context is one;
                // otherwise null is passed.
                Activity activity = null;
                if (container != null) {
                    Context context = container.getContext();
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
                dspAd.render(activity);
            } catch (Throwable t) {
                // A synchronous render failure becomes a 993006 error through adCallback and
                // reaches onRenderFail on the main thread.
                ZjLogger.logWarnGatedWithStack(ERROR_TAG, "render error", t);
                adCallback.onError(adInfo, 993006, "");
            }
        }

        @Override
        public void setCanInterruptVideoPlay(boolean b) {

        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
            expressView = null;
        }

        @Override
        public void onExpressVideoAdShow() {
            if (adCallback != null) {
                adCallback.onShow(adInfo);
            }
        }

        @Override
        public void onExpressVideoAdClick() {
            if (adCallback != null) {
                adCallback.onClick(adInfo);
            }
        }

        @Override
        public void onExpressVideoPlayError(int code, String message) {
            // Playback errors take the same path as render failures: adCallback.onError, plus a
            // report carrying the SDK's code.
            if (adCallback != null) {
                adCallback.onError(adInfo, code, message);
            }
            AdReporter.report(adInfo, 4, code, message);
        }

        @Override
        public void onDownloadConfirmDialogShow() {

        }

        @Override
        public void onDownloadConfirmDialogDismiss() {

        }

        @Override
        public void onExpressVideoRenderFail(int code, String message) {
            if (adCallback != null) {
                adCallback.onError(adInfo, code, message);
            }
            AdReporter.report(adInfo, 4, code, message);
        }

        @Override
        public void onExpressVideoRenderSuccess(@NonNull View expressAdView) {
            this.expressView = expressAdView;
            if (container != null) {
                try {
                    // When the view is already the container's first child, the container is
                    // emptied first, because adding a view that already has a parent throws.
                    if (container.getChildCount() > 0 && container.getChildAt(0) == expressView) {
                        container.removeAllViews();
                    }
                    container.addView(expressView);
                    // Clearing container means a later success callback only notifies onView and
                    // does not attach the view again.
                    container = null;
                    if (adCallback != null) {
                        adCallback.onView(expressAdView);
                    }
                } catch (Throwable t) {
                    if (adCallback != null) {
                        // A failure while attaching is passed to ErrorReporter with 993006.
                        ErrorReporter.reportError(t, adCallback, adInfo, 993006);
                    }
                }
            } else if (adCallback != null) {
                adCallback.onView(expressAdView);
            }
        }
    }
}
