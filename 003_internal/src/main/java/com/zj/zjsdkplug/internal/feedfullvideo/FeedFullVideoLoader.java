/*
 * Loads feed full-screen video ads from the DSP provider for one ad slot and wraps each returned
 * ad so its events reach the caller's listener on the main thread. loadAd builds the provider,
 * resolves an app id, sets the size and download-confirm flag, and requests at most three ads. The
 * provider answers through onFeedAdLoaded or onFeedAdLoadFailed, which notify the outer loader.
 * Each wrapper registers itself as its DSP ad's listener when rendered and passes DSP events
 * through an AdCallback that reports statistics and posts message codes 3 to 6 to a main-looper
 * Handler. That Handler then calls the interaction listener.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFeedFullVideoAd;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdListener;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdLoadParams;

import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves both as the loader handed to the outer AdLoader and as the DSP provider's listener, so
 * the load results arrive back on this same object.
 */
public class FeedFullVideoLoader extends AdContext implements AdLoader<List<ZjExpressFeedFullVideoAd>>, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener {
    public final Activity activity;
    public final AdLoadParams request;
    /**
     * Used as the log tag and, with "_" appended, as the prefix passed to ErrorCallbackReporter.
     */
    public static final String ERROR_TAG = "-604";
    public FeedFullVideoLoader(com.zj.zjsdkplug.internal.loader.AdLoader adLoader, Activity activity, String posID, ItemConfig adInfo, AdLoadParams request) {
        super(adLoader, posID, adInfo);

        this.activity = activity;
        this.request = request;
    }

    @Override
    public void loadAd() {
        // With no outer loader nobody could receive success or failure, so the load is skipped
        // silently.
        final com.zj.zjsdkplug.internal.loader.AdLoader callback = loader;
        if (callback == null) {
            return;
        }

        // A missing or finishing activity fails fast with 992012, before any provider is built.
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        // Any throwable from setup or from the load request is logged and reported to the loader
        // with code 992002.
        try {
            ZjDspFeedFullVideoAdProvider mInteractionAdProvider = null;
            try {
                // A failure of direct construction is swallowed so the reflective path below gets
                // a chance.
                mInteractionAdProvider = new ZjDspFeedFullVideoAdProvider(activity, itemConfig.name, this);
            } catch (Throwable ignore) {
            }

            if (mInteractionAdProvider == null) {
                // The reflective fallback uses a four-argument constructor that also passes posId.
                // If it fails too, the outer catch reports 992002.
                mInteractionAdProvider = (ZjDspFeedFullVideoAdProvider) Class.forName("com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider")
                        .getConstructor(Activity.class, String.class, String.class, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener.class)
                        .newInstance(activity, posId, itemConfig.name, this);
            }

            // The app id is taken from app_id, then pm_app_id, then the platform config entry 10.
            // A blank result leaves the provider's app id unset.
            String appId = itemConfig.config.getString("app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = itemConfig.config.getString("pm_app_id");
            }

            if (TextUtils.isEmpty(appId)) {
                appId = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(10).appId;
            }

            if (StringUtils.isNotBlank(appId)) {
                // A failing setAppId is ignored so that the load still proceeds.
                try {
                    mInteractionAdProvider.setAppId(appId);
                } catch (Throwable ignore) {
                }
            }
            // For example, request.count 5 asks for 3 ads, while count 2 asks for 2. A count of
            // zero or below is passed through unchanged.
            final int expectNumber = Math.min(request.count, 3); // 允许最多的数量为3条
            mInteractionAdProvider.setAdSize(buildAdSize());
            try {
                // Only a download_confirm value of 1 turns confirmation on, and a missing key
                // defaults to 0. A throw here is ignored.
                mInteractionAdProvider.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignore) {
            }
            mInteractionAdProvider.loadAd(expectNumber);
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadAd error", t);
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public List<ZjExpressFeedFullVideoAd> getAds() {
        return feedAds;
    }

    /**
     * The request size is used only when both dimensions are positive. For example, 0x300 falls
     * back to the screen size. If measuring the screen throws, 360x600 is used.
     */
    public final com.zj.zjdsp.ad.assist.ZjDspSize buildAdSize() {
        int screenWidth;
        int screenHeight;

        final ZjSize size = request.size;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            screenWidth = size.getWidth();
            screenHeight = size.getHeight();
        } else {
            try {
                screenWidth = (int) DisplayUtils.getScreenWidth(activity);
                screenHeight = (int) DisplayUtils.getScreenHeight(activity);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "size error", e);
                screenWidth = 360;
                screenHeight = 600;
            }
        }
        return new ZjDspSize(screenWidth, screenHeight);
    }

    /**
     * Stays null until a successful load callback, and is replaced by a new list on each one.
     */
    public List<ZjExpressFeedFullVideoAd> feedAds;

    @Override
    public void onFeedAdLoaded(List<ZjDspFeedFullVideoAd> list) {
        if (loader == null) {
            return;
        }
        // A null or empty channel result is reported as 992008, and the outer loader is not told
        // of success.
        if (list == null || list.size() <= 0) {
            loader.onFailure(itemConfig, 992008, "渠道返回为空");
            return;
        }
        // Each DSP ad is wrapped separately. A wrapper whose construction throws is logged and
        // skipped, so the list can be shorter than what the channel delivered.
        this.feedAds = new LinkedList<>();
        for (ZjDspFeedFullVideoAd ad : list) {
            try {
                this.feedAds.add(new ExpressFeedAdWrapper(itemConfig, this.posId, ad));
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
            }
        }
        // If every wrapper failed, this is reported the same way as an empty result.
        if (this.feedAds == null || this.feedAds.isEmpty()) {
            loader.onFailure(itemConfig, 992008, "渠道返回为空");
            return;
        }
        // Passes this loader itself, so the outer loader reads the wrapped ads through getAds.
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onFeedAdLoadFailed(ZjDspAdError adError) {
        // A null error is dropped without any failure being reported. Otherwise the failure goes
        // to the loader and to AdReporter as event type 4 with the DSP code and message.
        if (loader == null || adError == null) {
            return;
        }
        loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
        AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
    }

    /**
     * Adapts one DSP ad to ZjExpressFeedFullVideoAd. It listens to the DSP ad, records statistics
     * through its AdCallback, and re-dispatches each event to the caller's listener on the main
     * thread.
     */
    public static class ExpressFeedAdWrapper extends BaseFeedAd implements ZjExpressFeedFullVideoAd, ZjDspFeedFullVideoAdListener{

        public final ItemConfig adInfo;
        public final ZjDspFeedFullVideoAd dspAd;
        public ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener interactionListener;
        public ViewGroup adContainer;

        public ExpressFeedAdWrapper(ItemConfig adInfo, String posId, ZjDspFeedFullVideoAd dspAd) {
            super(posId, 6);
            this.adInfo = adInfo;
            this.dspAd = dspAd;

            // The Handler runs on the main looper, so the listener is called on the UI thread
            // whatever thread the DSP callback used. Code 6 means click, 5 show, 4 render success
            // and 3 render failure.
            super.mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 6: {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(null, 0);
                            }
                        }
                        break;
                        case 5: {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                        }
                        break;
                        case 4: {
                            if (interactionListener != null) {
                                View expressView = null;
                                int expressViewWidth = 0;
                                int expressViewHeight = 0;
                                // When msg.obj is not a View, onRenderSuccess receives a null view
                                // and a size of 0x0.
                                if (msg.obj instanceof android.view.View) {
                                    expressView = (android.view.View) msg.obj;
                                    expressViewWidth = expressView.getWidth();
                                    expressViewHeight = expressView.getHeight();
                                }
                                interactionListener.onRenderSuccess(expressView, expressViewWidth, expressViewHeight);
                            }
                        }
                        break;
                        case 3: {
                            if (interactionListener != null) {
                                // These defaults are kept when msg.obj is missing or not a
                                // ZjAdError, because the cast or the getter throws and is caught.
                                int errorCode = 993001;
                                String errorMsg = "未知播放错误";
                                try {
                                    final ZjAdError error = (ZjAdError) msg.obj;
                                    errorCode = error.getErrorCode();
                                    errorMsg = error.getErrorMsg();
                                } catch (Throwable ignore) {
                                }
                                interactionListener.onRenderFail(null, new ZjAdError(errorCode, errorMsg));
                            }
                        }
                        break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });

            // Every DSP event funnels through this callback, which records the event first and
            // then posts the matching message code.
            super.callback = new AdCallback() {

                @Override
                public void onView(final View view) {
                    sendMessage(mainHandler, 4, view);
                }

                @Override
                public void onClick(ItemConfig config) {
                    reportSuccess(config);
                    sendMessage(mainHandler, 6);
                }

                @Override
                public void onShow(ItemConfig config) {
                    // Besides posting code 5, a show reports events 2 and 3 to AdReporter.
                    reportClose(config);
                    sendMessage(mainHandler, 5);
                    // 额外报告统计
                    AdReporter.report(config, 2);
                    AdReporter.report(config, 3);
                }

                @Override
                public void onError(ItemConfig config, int code, String msg) {
                    reportFailure(config, code, msg);
                    // The code and message travel inside a ZjAdError, so the Handler can rebuild
                    // them for onRenderFail.
                    sendMessage(mainHandler, 3, new ZjAdError(code, msg));
                }
            };
        }

        @Override
        public void setExpressInteractionListener(ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener listener) {
            // Messages handled while no listener is set are dropped rather than queued.
            this.interactionListener = listener;
        }

        @Override
        public void render() {
            // Without a container nothing is attached, and the view is only handed to the listener
            // through render success.
            render(null);
        }

        @Override
        public void render(ViewGroup viewGroup) {
            try {
                // The container is stored before rendering so that onRenderSuccess can attach into
                // it. The listener is set before render so that no DSP callback is missed. Any
                // throw is reported as 993006.
                this.adContainer = viewGroup;

                dspAd.setAdListener(this);
                dspAd.render();
            } catch (Throwable t) {
                ZjLogger.logWarnGatedWithStack(ERROR_TAG, "render error", t);
                callback.onError(adInfo, 993006, "渲染失败");
            }
        }

        @Override
        public void setVideoSoundEnable(boolean enable) {
        }

        @Override
        public void setCanInterruptVideoPlay(final boolean canInterrupt) {
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
        }

        @Override
        public View getExpressAdView() {
            // Asks the DSP ad for its view on every call, so each caller gets whatever the DSP ad
            // currently holds.
            return dspAd.getAdView();
        }

        @Override
        public void onAdShow(View view) {
            // A DSP show is forwarded with this wrapper's adInfo, which leads to message 5 and the
            // show statistics.
            super.callback.onShow(adInfo);
        }

        @Override
        public void onAdClicked(View view, int action) {
            // A DSP click is forwarded with this wrapper's adInfo, which leads to message 6.
            super.callback.onClick(adInfo);
        }

        @Override
        public void onRenderFail(View view, ZjDspAdError adError) {
            // The caller sees 993006 with the DSP code and message joined, for example code 5001
            // and "timeout" become "5001|timeout". AdReporter receives the raw DSP values as event
            // 4.
            super.callback.onError(adInfo, 993006, adError.getErrorCode() + "|" + adError.getErrorMsg());
            AdReporter.report(adInfo, 4, adError.getErrorCode(), adError.getErrorMsg());
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // With a container, the container's existing children are replaced by the ad view and
            // the view goes out as message 4 too. A failure while attaching is reported as 993006.
            if (adContainer != null) {
                try {
                    // 移除 view
                    adContainer.removeAllViews();
                    adContainer.addView(getExpressAdView());
                    super.callback.onView(getExpressAdView());
                } catch (Throwable t) {
                    ErrorReporter.reportError(t, super.callback, adInfo, 993006);
                }
            } else {
                // With no container, the view is handed over unattached so the caller can place
                // it.
                super.callback.onView(getExpressAdView());
            }
        }

        @Override
        public void onDownloadConfirmDialogShow() {
            /* no-op */
        }

        @Override
        public void onDownloadConfirmDialogDismiss() {
            /* no-op */
        }

        /**
         * These lifecycle hooks do nothing, so the DSP ad is neither resumed nor released here.
         */
        @Override
        public void onResume() {
            // no-op
        }

        @Override
        public void onDestroy() {
            // no-op
        }
    }
}
