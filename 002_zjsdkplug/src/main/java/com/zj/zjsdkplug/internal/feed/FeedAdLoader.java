/*
 * Loads native feed ads through ZjDspFeedAdProvider for an activity and reports the outcome to the
 * inherited adConfig requester. loadAd builds and configures the provider, which then calls back
 * onFeedAdLoaded or onFeedAdLoadFailed on this loader. Each returned ad is wrapped in a
 * FeedNativeAd, and the wrappers are exposed through get. A FeedNativeAd renders its ad into the
 * container passed to render and turns ad events into reports. Those events also become message
 * codes on a main-looper Handler that forwards them to the listener set by
 * setExpressInteractionListener.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFeedAd;
import com.zj.zjdsp.ad.ZjDspFeedAdListener;
import com.zj.zjdsp.ad.ZjDspFeedAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.request.AdConfig2;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class FeedAdLoader extends BidAdapter implements ZjDspFeedAdProvider.FeedAdProviderListener, ValueSupplier<List<ZjNativeAd>> {
    private static final String LOG_TAG = "-505";
    /**
     * Held weakly so the loader does not keep the activity alive; loadAd refuses to start when it
     * is gone or finishing.
     */
    private final WeakReference<Activity> activityRef;
    private final AdConfig2 adConfig4;
    /**
     * Stays null until onFeedAdLoaded wraps at least one ad, and is replaced by a new list on
     * every such callback.
     */
    private LinkedList<ZjNativeAd> loadedAds;
    public FeedAdLoader(Activity activity, AdRequester listener, String posId, AdSourceConfig callbackRef, AdConfig2 adConfig4) {
        super(listener, posId, callbackRef);
        this.activityRef = new WeakReference<>(activity);
        this.adConfig4 = adConfig4;
    }

    @Override
    public List<ZjNativeAd> get() {
        // Returns the live list itself, so callers see null before a successful load.
        return loadedAds;
    }

    @Override
    public void loadAd() {
        // Without a requester there is nobody to report to, so the load is silently skipped.
        if (adConfig == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            ZjDspFeedAdProvider provider;
            // If the three-argument constructor throws, the fallback builds the provider
            // reflectively through a four-argument constructor that also takes posId.
            try {
                provider = new ZjDspFeedAdProvider(activityRef.get(), adSource.platform, this);
            } catch (Throwable t) {
                provider = (ZjDspFeedAdProvider) Class.forName("com.zj.zjdsp.ad.ZjDspFeedAdProvider")
                        .getConstructor(Activity.class, String.class, String.class, ZjDspFeedAdProvider.FeedAdProviderListener.class)
                        .newInstance(activityRef.get(), posId, adSource.platform, this);
            }
            // Width and height come from adConfig4.size; a null size sends 0 by 0 to the provider.
            ZjSize size = adConfig4.size;
            if (size != null) {
                provider.setAdSize(new ZjDspSize(size.getWidth(), adConfig4.size.getHeight()));
            } else {
                provider.setAdSize(new ZjDspSize(0, 0));
            }
            // The app id is looked up in order: the source's "app_id" param, then "pm_app_id",
            // then the appId of platform config 10 from AdManager.
            String appId = adSource.params.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = adSource.params.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = AdManager.getInstance().getConfig().getPlatformConfig(10).appId;
            }
            if (StringUtils.isNotBlank(appId)) {
                // A failing setAppId is ignored so the load still goes ahead.
                try {
                    provider.setAppId(appId);
                } catch (Throwable ignore) {
                }
            }
            int limit = adConfig4.loadLimit;
            // A limit of 0 requests a single ad; any other value is raised to at least 3, e.g. 1
            // or 2 request 3 while 5 requests 5.
            int loadLimit = limit == 0 ? 1 : Math.max(limit, 3);
            provider.loadAd(loadLimit);
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "loadConfigFeedAd error", e);
            adConfig.onFailure(adSource, 992002, LOG_TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onFeedAdLoadFailed(ZjDspAdError error) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, error.getErrorCode(), error.getErrorMsg());
            // The same failure is also recorded with ImpressionLimiter under category 4.
            ImpressionLimiter.recordError(adSource, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onFeedAdLoaded(List<ZjDspFeedAd> list) {
        if (adConfig == null) return;
        if (list != null && list.size() > 0) {
            loadedAds = new LinkedList<>();
            for (ZjDspFeedAd feedAd : list) {
                // When loadLimit is 0, only the first ad that wraps without error is kept; a
                // throwing wrap does not count, so the loop tries the next ad.
                if (adConfig4.loadLimit == 0 && loadedAds.size() > 0) break;
                try {
                    loadedAds.add(new FeedNativeAd(adSource, posId, feedAd));
                } catch (Throwable e) {
                    Logger.error(LOG_TAG, "unknown error", e);
                }
            }
            // A null or empty list, or one where every wrap threw, ends in the 992008 failure
            // below.
            if (!loadedAds.isEmpty()) {
                adConfig.onSuccess(adSource, this);
                return;
            }
        }
        adConfig.onFailure(adSource, 992008, "渠道返回为空");
    }

    public static class FeedNativeAd extends SimpleRewardVideoAd implements ZjDspFeedAdListener, ZjNativeAd {
        private final AdSourceConfig adRequest;
        private final ZjDspFeedAd feedAd;
        private View expressView;
        private ZjNativeAd.FeedFullVideoAdInteractionListener interactionListener;
        private ViewGroup adContainer;
        /**
         * Becomes true once the ad SDK has delivered a rendered view; render then attaches the
         * cached view instead of rendering again.
         */
        private boolean rendered;
        private FeedNativeAd(AdSourceConfig adRequest, String posId, ZjDspFeedAd feedAd) {
            super(posId, 5);
            this.adRequest = adRequest;
            this.feedAd = feedAd;
            // message codes: 3 error, 4 rendered, 5 shown, 6 clicked, 10 closed
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 5:
                            if (interactionListener != null) {
                                interactionListener.onAdShow(adContainer, 0);
                            }
                            break;
                        case 6:
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(adContainer, 0);
                            }
                            break;
                        case 3:
                            if (interactionListener != null) {
                                // Used when msg.obj is not a ZjAdError: the cast or the null
                                // dereference throws, and the error message becomes that
                                // exception's simple class name.
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    ZjAdError rawError = (ZjAdError) msg.obj;
                                    errorCode = rawError.getErrorCode();
                                    errorMsg = rawError.getErrorMsg();
                                } catch (Throwable e) {
                                    errorMsg = e.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(adContainer, new ZjAdError(errorCode, errorMsg));
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                interactionListener.onRenderSuccess(adContainer, 0f, 0f);
                            }
                            break;
                        case 10:
                            if (interactionListener != null) {
                                interactionListener.onZjAdClose();
                            }
                            break;
                    }
                    // Passed on to the handler's default handling after the listener has been
                    // notified.
                    super.handleMessage(msg);
                }
            };
            // Each ad event is reported here and then posted to the handler: show becomes 5, click
            // 6, error 3, dismissal 10 and view attachment 4.
            listener = new WebHookAdapter() {
                @Override
                public void onProgressChanged(AdSourceConfig adConfig) {
                    // A show is reported through reportClose and recorded as ImpressionLimiter
                    // events 2 and 3.
                    reportClose(adConfig);
                    postMessage(handler, 5);
                    ImpressionLimiter.recordEvent(adConfig, 2);
                    ImpressionLimiter.recordEvent(adConfig, 3);
                }

                @Override
                public void onPageStart(AdSourceConfig adConfig) {
                    reportSuccess(adConfig);
                    postMessage(handler, 6);
                }

                @Override
                public void onReceiveError(AdSourceConfig adConfig, int errorCode, String msg) {
                    reportFailure(adConfig, errorCode, msg);
                    postMessageWithPayload(handler, 3, new ZjAdError(errorCode, ErrorMessages.format(msg)));
                }

                @Override
                public void onPageFinish(AdSourceConfig adConfig) {
                    postMessage(handler, 10);
                }

                @Override
                public void attachView(View view) {
                    postMessageWithPayload(handler, 4, view);
                }
            };
        }

        @Override
        public View getExpressAdView() {
            // Returns the container given to render, not the SDK's own view, so it is null until
            // render has been called.
            return adContainer;
        }

        @Override
        public void onFeedAdShow(ZjDspFeedAd feedAd) {
            listener.onProgressChanged(adRequest);
        }

        @Override
        public void onFeedAdError(ZjDspFeedAd feedAd, ZjDspAdError error) {
            listener.onReceiveError(adRequest, error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onFeedAdRenderFail(ZjDspFeedAd feedAd, ZjDspAdError error) {
            // Render failures go through the same error path as other ad errors, and are also
            // recorded with ImpressionLimiter under category 4.
            listener.onReceiveError(adRequest, error.getErrorCode(), error.getErrorMsg());
            ImpressionLimiter.recordError(adRequest, 4, error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onFeedAdDismissed(ZjDspFeedAd feedAd) {
            listener.onPageFinish(adRequest);
        }

        @Override
        public void onFeedAdClicked(ZjDspFeedAd feedAd) {
            listener.onPageStart(adRequest);
        }

        /**
         * The SDK only renders after render has stored adContainer, so the re-entrant
         * render(adContainer) call below attaches the view into that container.
         */
        @Override
        public void onFeedAdRenderSucceed(ZjDspFeedAd feedAd, View expressAdView) {
            try {
                expressView = expressAdView;
                if (expressAdView != null) {
                    // A 50-pixel top padding is added to the SDK view before it is attached.
                    expressView.setPadding(0, 50, 0, 0);
                }
                rendered = true;
                render(adContainer);
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "addView error", e);
            }
        }

        /**
         * Left empty, like the other lifecycle hooks below; callers learn of events only through
         * interactionListener.
         */
        @Override
        public void onResume() {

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

        @Override
        public void onZjAdError(ZjAdError error) {

        }

        @Override
        public void render(ViewGroup container) {
            this.adContainer = container;
            // The first call starts SDK rendering with this object as the ad listener. Once
            // rendered is true, each call reuses the cached view, so the ad can be moved into a
            // new container.
            if (!rendered) {
                try {
                    feedAd.setAdListener(this);
                    feedAd.render();
                } catch (Throwable e) {
                    Logger.printError(e);
                    listener.onReceiveError(adRequest, 993006, e.getClass().getSimpleName());
                }
            } else {
                try {
                    // Anything already in the container is cleared before the ad view is added.
                    container.removeAllViews();
                } catch (Throwable ignore) {
                }
                try {
                    // A view can have only one parent, so it is detached from any previous
                    // container before addView.
                    if (expressView.getParent() != null) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    container.addView(expressView);
                    // This posts code 4, which becomes onRenderSuccess with 0f width and height.
                    listener.attachView(container);
                } catch (Throwable e) {
                    listener.onReceiveError(adRequest, 993006, e.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {

        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {

        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            // Messages handled before a listener is set are dropped, because each handler case
            // checks interactionListener for null.
            this.interactionListener = listener;
        }
    }

}
