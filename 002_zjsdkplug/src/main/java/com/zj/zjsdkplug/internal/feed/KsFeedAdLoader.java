/*
 * Loads feed ads from the kwad SDK (KsAdSDK) and wraps each result as a ZjNativeAd item. loadAd
 * checks the activity, the SDK load manager and the numeric position id, then requests a capped
 * number of ads with this loader as the callback. onFeedAdLoad wraps the returned ads into adList
 * and passes the loader itself to the requester, whose get() call hands the list out. Each
 * KsFeedAdItem renders the SDK feed view into a caller's container. It turns SDK interaction
 * callbacks into reports plus messages on a main-thread handler, which forwards them to the
 * caller's express listener.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdConfig2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class KsFeedAdLoader extends BidAdapter implements KsLoadManager.FeedAdListener, ValueSupplier<List<ZjNativeAd>> {
    /**
     * Used both in log calls and in the failure message built from a thrown exception, e.g. an
     * IllegalStateException becomes "-501_IllegalStateException".
     */
    private static final String errorCodePrefix = "-501";

    /**
     * Held weakly so a pending load does not keep the Activity reachable; loadAd re-reads it and
     * fails with 992012 once it is cleared or finishing.
     */
    private final WeakReference<Activity> activityRef;
    private final AdConfig2 adRequest;

    /**
     * Null until onFeedAdLoad builds it; replaced by a new list on each successful callback and
     * returned as-is by get().
     */
    private LinkedList<ZjNativeAd> adList;

    public KsFeedAdLoader(Activity activity, AdRequester adConfig, String ecpm, AdSourceConfig ad, AdConfig2 adRequest) {
        super(adConfig, ecpm, ad);
        this.activityRef = new WeakReference<>(activity);
        this.adRequest = adRequest;
    }

    /**
     * Supplies the wrapped ads to the requester after onSuccess passes this loader; returns null
     * if no load has succeeded yet.
     */
    @Override
    public List<ZjNativeAd> get() {
        return adList;
    }

    /**
     * Every early exit reports through adConfig.onFailure, except a null adConfig, which returns
     * silently because there is nobody to notify.
     */
    @Override
    public void loadAd() {
        if (adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // A null load manager is treated as the SDK not yet initialised and reported as 992006.
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
            return;
        }
        long posId;
        // The source's platform string is the numeric position id; a non-numeric value such as
        // "abc" ends the load with 992007.
        try {
            posId = Long.parseLong(adSource.platform);
        } catch (NumberFormatException e) {
            adConfig.onFailure(adSource, 992007, "渠道配置错误");
            return;
        }
        // A count of 0 requests one ad; otherwise at most five are requested, e.g. count 3 asks
        // for 3 and count 8 asks for 5.
        int adNum = adRequest.count == 0 ? 1 : Math.min(adRequest.count, 5);
        try {
            KsScene.Builder builder = new KsScene.Builder(posId).adNum(adNum);
            //是否能拿到业务宽度
            if (adRequest.size != null && adRequest.size.getWidth() > 0) {
                // The configured width is in dp and is converted to pixels for this activity;
                // without a positive width, no width is set on the scene.
                builder.width(DisplayUtils.dpToPx(activityRef.get(), adRequest.size.getWidth()));
            }
            // The result arrives later through onError or onFeedAdLoad on this loader; anything
            // thrown while building or submitting the request is reported as 992002.
            loadManager.loadConfigFeedAd(builder.build(), this);
        } catch (Throwable e) {
            Logger.error(errorCodePrefix, "loadConfigFeedAd error", e);
            adConfig.onFailure(adSource, 992002, errorCodePrefix + "_" + e.getClass().getSimpleName());
        }
    }


    /**
     * Forwards the SDK's code and message unchanged to the requester and records them with
     * ImpressionLimiter event type 4.
     */
    @Override
    public void onError(int i, String s) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, i, s);
            ImpressionLimiter.recordEvent(adSource, 4, i, s);
        }
    }

    //广告返回
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        if (adConfig == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            // Only reached with a non-empty list; items that throw while being wrapped are logged
            // and skipped, so adList can be shorter than the SDK result.
            adList = new LinkedList<>();
            for (KsFeedAd ad : list) {
                // With count 0 only one item is kept: the loop stops once the first item has been
                // added, so if wrapping the first ad throws, the next one is tried.
                if (adRequest.count == 0 && adList.size() > 0) {
                    break;
                }
                try {
                    adList.add(new KsFeedAdItem(adSource, posId, ad, adRequest.videoSoundEnabled));
                } catch (Throwable e) {
                    Logger.error(errorCodePrefix, "unknown error", e);
                }
            }
            // Succeeds if at least one ad was wrapped; otherwise, and for a null or empty list,
            // the failure 992008 below is reported.
            if (adList != null && !adList.isEmpty()) {
                adConfig.onSuccess(adSource, this);
                return;
            }
        }
        adConfig.onFailure(adSource, 992008, "渠道返回为空");
    }


    /**
     * Item
     */
    public static class KsFeedAdItem extends SimpleRewardVideoAd implements ZjNativeAd, KsFeedAd.AdInteractionListener {

        private final AdSourceConfig adInfo;
        private final KsFeedAd ksFeedAd;
        private final boolean videoSoundEnabled;
        /**
         * The container from the latest render call; it is returned by getExpressAdView and passed
         * back in every listener callback.
         */
        private ViewGroup container;
        /**
         * Set only after the video config and interaction listener were bound without error, so a
         * failed bind is retried on the next render.
         */
        private boolean listenerBound;
        /**
         * Callbacks posted before this is set are dropped, since each handler case checks it for
         * null.
         */
        private ZjNativeAd.FeedFullVideoAdInteractionListener expressListener;


        private KsFeedAdItem(AdSourceConfig adInfo, String ecpm, KsFeedAd ksFeedAd, boolean videoSoundEnabled) {
            super(ecpm, 5);
            this.adInfo = adInfo;
            this.ksFeedAd = ksFeedAd;
            this.videoSoundEnabled = videoSoundEnabled;
            // The handler runs on the main looper, so every express-listener callback happens on
            // the UI thread whatever thread the SDK calls back on.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Message codes: 3 is render failure with a ZjAdError payload, 4 render
                    // success, 5 show, 6 click, 10 close.
                    switch (msg.what) {
                        case 3:
                            if (expressListener != null) {
                                int errorCode = 993001;
                                String errorMessage;
                                try {
                                    // If the payload is missing or not a ZjAdError, the code falls
                                    // back to 993001 and the message becomes the exception's class
                                    // name.
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    errorMessage = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    errorMessage = e.getClass().getSimpleName();
                                }
                                expressListener.onRenderFail(container, new ZjAdError(errorCode, errorMessage));
                            }
                            break;
                        case 4:
                            if (expressListener != null) {
                                // No measured size is passed; width and height are both reported
                                // as 0.
                                expressListener.onRenderSuccess(container, 0.0f, 0.0f);
                            }
                            break;
                        case 5:
                            if (expressListener != null) {
                                expressListener.onAdShow(container, 0);
                            }
                            break;
                        case 6:
                            if (expressListener != null) {
                                expressListener.onAdClicked(container, 0);
                            }
                            break;
                        case 10:
                            if (expressListener != null) {
                                expressListener.onZjAdClose();
                            }
                            break;
                    }
                    // Every message, handled or not, also goes on to the base Handler.
                    super.handleMessage(msg);
                }
            };
            // Adapter that turns interaction events into reports and handler messages; SDK
            // callbacks and render outcomes reach the express listener only through it.
            listener = new WebHookAdapter() {
                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }

                @Override
                public void onPageStart(AdSourceConfig adInfo) {
                    // A click calls reportSuccess with the source, then message 6 delivers
                    // onAdClicked.
                    reportSuccess(adInfo);
                    postMessage(handler, 6);
                }

                @Override
                public void onReceiveError(AdSourceConfig adInfo, int code, String reason) {
                    reportFailure(adInfo, code, reason);
                    postMessageWithPayload(handler, 3, new ZjAdError(code, ErrorMessages.localize(reason)));
                }

                @Override
                public void onPageFinish(AdSourceConfig adInfo) {
                    postMessage(handler, 10);
                }

                @Override
                public void onProgressChanged(AdSourceConfig adInfo) {
                    // A show calls reportClose, message 5 delivers onAdShow, and ImpressionLimiter
                    // records event types 2 and 3.
                    reportClose(adInfo);
                    postMessage(handler, 5);
                    ImpressionLimiter.recordEvent(adInfo, 2);
                    ImpressionLimiter.recordEvent(adInfo, 3);
                }
            };
        }

        /**
         * Returns the caller's container, not the SDK view; it stays null until render is first
         * called.
         */
        @Override
        public View getExpressAdView() {
            return container;
        }

        /**
         * SDK click callback, routed through onPageStart so the caller sees onAdClicked.
         */
        @Override
        public void onAdClicked() {
            listener.onPageStart(adInfo);
        }

        /**
         * SDK show callback, routed through onProgressChanged so the caller sees onAdShow.
         */
        @Override
        public void onAdShow() {
            listener.onProgressChanged(adInfo);
        }


        /**
         * A dislike click becomes message 10 and reaches the caller as onZjAdClose; no view is
         * removed here.
         */
        @Override
        public void onDislikeClicked() {
            listener.onPageFinish(adInfo);
        }

        @Override
        public void onDownloadTipsDialogShow() {
        }

        @Override
        public void onDownloadTipsDialogDismiss() {
        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjAdClicked() {

        }

        @Override
        public void onZjAdError(ZjAdError error) {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.expressListener = listener;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

        }

        /**
         * May be called repeatedly, e.g. to move the ad into another container: binding happens
         * once, but on every call the container is cleared and the view returned by getFeedView is
         * added.
         */
        @Override
        public void render(ViewGroup expressContainer) {
            this.container = expressContainer;
            if (!listenerBound) {
                try {
                    // The sound setting comes from the request's videoSoundEnabled, captured at
                    // construction.
                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(videoSoundEnabled).build());
                    ksFeedAd.setAdInteractionListener(this);
                    listenerBound = true;
                } catch (Throwable e) {
                    Logger.report(e);
                    listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
                }
            }
            try {
                // Failures while clearing are ignored so that the ad view is still added.
                expressContainer.removeAllViews();
            } catch (Throwable ignore) {
            }
            try {
                expressContainer.addView(ksFeedAd.getFeedView(expressContainer.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Render success is signalled via message 4 as soon as the view is attached; an
                // exception while getting or adding the view is reported as 993006 and delivered
                // as onRenderFail instead.
                listener.attachView(expressContainer);
            } catch (Throwable e) {
                listener.onReceiveError(adInfo, 993006, e.getClass().getSimpleName());
            }
        }
    }

}
