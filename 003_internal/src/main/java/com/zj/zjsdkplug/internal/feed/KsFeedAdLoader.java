/*
 * Loads feed ads through the KsAdSDK load manager and wraps each one as a ZjNativeAd. loadAd
 * checks the activity, the load manager and a numeric placement id, then builds a KsScene and
 * requests ads. onFeedAdLoad or onError reports back to the loader listener, and getAds returns
 * the wrapped list. Each KsFeedAdImpl sets up its ad on first render, puts the SDK feed view into
 * the caller's container and remembers that container. SDK show, click and dislike events pass
 * through its AdCallback for reporting. They then go to a main-thread Handler, which calls the
 * caller's interaction listener with that container.
 */
package com.zj.zjsdkplug.internal.feed;

import com.zj.zjsdkplug.internal.loader.AdLoader;
import android.app.Activity;
import android.content.Context;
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
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class KsFeedAdLoader extends AdContext implements KsLoadManager.FeedAdListener, com.zj.zjsdkplug.internal.base.AdLoader<List<ZjNativeAd>> {
    public static final String CHANNEL_CODE = "-501";

    /**
     * Held weakly so a pending load does not keep the activity alive. loadAd reads it for the
     * finishing check and for the width conversion.
     */
    public final WeakReference<Activity> activityRef;
    public LinkedList<ZjNativeAd> ads;

    final public AdConfig2 options;


    /**
     * A null or empty list, or one where every wrapper throws, gives failure 992008. With count 0
     * only the first wrapped ad is kept. Each wrapper also receives options.videoSoundEnable.
     */
    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        if (listener != null) {
            if (list != null && list.size() > 0) {
                ads = new LinkedList<ZjNativeAd>();
                for (KsFeedAd feedAd : list) {
                    if (options.count == 0 && ads.size() > 0) {
                        break;
                    }
                    try {
                        ads.add(new KsFeedAdImpl(itemConfig, posId, feedAd, options.videoSoundEnable));
                    } catch (Throwable tbl) {
                        ZjLogger.logErrorWithStack(CHANNEL_CODE, "unknown error", tbl);
                    }
                }
                if (ads != null && !ads.isEmpty()) {
                    listener.onLoaded(itemConfig, this);
                    return;
                }
            }
            listener.onFailure(itemConfig, 992008, "渠道返回为空");
        }

    }

    /**
     * Forwards the SDK's code and message and then reports them as type 4. This only happens when
     * a listener is set.
     */
    @Override
    public void onError(int errCode, String errMsg) {
        if (listener != null) {
            listener.onFailure(itemConfig, errCode, errMsg);
            // 上报错误
            AdReporter.report(itemConfig, 4, errCode, errMsg);
        }
    }

    public KsFeedAdLoader(Activity activity, AdLoader listener, String posId, ItemConfig itemConfig, AdConfig2 options) {
        super(listener, posId, itemConfig);
        this.activityRef = new WeakReference<Activity>(activity);
        this.options = options;
    }


    /**
     * The checks run in order and each one returns early on failure: a missing or finishing
     * activity gives 992012, and a null load manager gives 992006.
     */
    @Override
    public void loadAd() {
        if (listener != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                listener.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager == null) {
                listener.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }

            // This local posId shadows the string field of the same name. A name that is not a
            // valid long, such as one containing letters, fails with 992007.
            long posId = 0;
            try {
                posId = Long.parseLong(itemConfig.name);
            } catch (NumberFormatException exception) {
                listener.onFailure(itemConfig, 992007, "渠道配置错误");
                return;
            }
            // Count 0 requests one ad and other counts are capped at five, so count 3 requests 3
            // and count 8 requests 5.
            int adNum = this.options.count == 0 ? 1 : Math.min(this.options.count, 5);
            try {
                KsScene.Builder builder = new KsScene.Builder(posId).adNum(adNum);
                // A width is set only when options carry a size with a positive width, given in dp
                // and turned into pixels against the activity. Otherwise builder.width is never
                // called.
                if (this.options.size != null && this.options.size.getWidth() > 0) {
                    int expressWidth = this.options.size.getWidth();
                    int widthInPx = DisplayUtils.dpToPx(activityRef.get(), expressWidth);
                    builder.width(widthInPx);
                }
                KsScene scene = builder.build();
                loadManager.loadConfigFeedAd(scene, KsFeedAdLoader.this);
            } catch (Throwable tbl) {
                ZjLogger.logErrorWithStack(CHANNEL_CODE, "loadConfigFeedAd error", tbl);
                ErrorCallbackReporter.report(tbl, CHANNEL_CODE + "_", listener, itemConfig, 992002);
            }
        }
    }

    @Override
    public List<ZjNativeAd> getAds() {
        return ads;
    }

    /**
     * Wraps one SDK feed ad and acts as its interaction listener. All events reach
     * interactionListener on the main thread through messageHandler.
     */
    public static class KsFeedAdImpl extends BaseFeedAd implements ZjNativeAd, KsFeedAd.AdInteractionListener {
        /**
         * Becomes true only after the video config and SDK listener are applied without error, so
         * later renders skip that setup. If the setup threw, the next render tries it again.
         */
        public boolean rendered;
        public final KsFeedAd feedAd;
        public final ItemConfig adInfo;
        public FeedFullVideoAdInteractionListener interactionListener;
        public final boolean soundEnabled;
        /**
         * Holds the last container passed to render. Handler messages and getExpressAdView use it,
         * and it is null before the first render.
         */
        public ViewGroup adContainer;


        public KsFeedAdImpl(final ItemConfig itemConfig, final String posId, final KsFeedAd feedAd, boolean soundEnabled) {
            super(posId, 5);
            this.adInfo = itemConfig;
            this.feedAd = feedAd;
            this.soundEnabled = soundEnabled;
            // Each message reads adContainer when it is delivered, not when it is posted, so it
            // refers to the most recent render's container.
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // 3: error, 4: render success, 5: show, 6: click, 10: close
                    switch (msg.what) {
                        case 3:
                            if (interactionListener != null) {
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    // If the payload is not a ZjAdError, the code stays 993001 and
                                    // the message becomes the exception's class name.
                                    ZjAdError adError = (ZjAdError) msg.obj;
                                    errorCode = adError.getErrorCode();
                                    errorMsg = adError.getErrorMsg();
                                } catch (Throwable tbl) {
                                    errorMsg = tbl.getClass().getSimpleName();
                                }

                                interactionListener.onRenderFail(adContainer, new ZjAdError(errorCode, errorMsg));
                            }
                            break;
                        case 4:
                            if (interactionListener != null) {
                                interactionListener.onRenderSuccess(adContainer, 0f, 0f);
                            }
                            break;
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
                        case 10:
                            if (interactionListener != null) {
                                interactionListener.onZjAdClose();
                            }
                            break;


                    }
                    super.handleMessage(msg);
                }
            };

            // Each callback reports through the base class or AdReporter before posting, so
            // reporting happens even when no interaction listener is set.
            callback = new AdCallback() {
                @Override
                public void onView(View view) {
                    sendMessage(messageHandler, 4, view);
                }

                @Override
                public void onShow(ItemConfig info) {

                    reportClose(info);

                    sendMessage(messageHandler, 5);
                    AdReporter.report(info, 2);
                    AdReporter.report(info, 3);

                }

                @Override
                public void onClick(ItemConfig info) {

                    reportSuccess(info);

                    sendMessage(messageHandler, 6);
                }

                @Override
                public void onError(ItemConfig info, int code, String message) {

                    reportFailure(info, code, message);

                    sendMessage(messageHandler, 3, new ZjAdError(code, ErrorUtils.getErrorMessage(message)));
                }

                @Override
                public void onClose(ItemConfig info) {

                    sendMessage(messageHandler, 10);
                }
            };
        }

        /**
         * The container is stored first, so even a failed render leaves it as the view that later
         * events refer to. After the one-time setup, each call clears the container and adds the
         * feed view at full width and wrapped height. Exceptions while clearing are ignored, but
         * failures in getting or adding the view are reported as 993006.
         */
        @Override
        public void render(ViewGroup container) {
            adContainer = container;
            if (!rendered) {

                try {
                    feedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(soundEnabled) //是否有声播放
                            .build());
                    feedAd.setAdInteractionListener(this);
                    rendered = true;
                } catch (Throwable tbl) {
                    ZjLogger.logNonSdkException(tbl);
                    ErrorReporter.reportError(tbl, callback, adInfo, 993006);
                }
            }
            try {
                container.removeAllViews();
            } catch (Throwable tbl) {
            }
            try {
                Context context = container.getContext();
                View view = feedAd.getFeedView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(view, params);
                callback.onView(container);
            } catch (Throwable tbl) {
                ErrorReporter.reportError(tbl, callback, adInfo, 993006);
            }
        }

        /**
         * Returns the render container rather than the SDK feed view, and null before render.
         */
        @Override
        public View getExpressAdView() {
            return adContainer;
        }

        @Override
        public int getECPM() {
            return Math.max(0, AdEcpmProvider.getEcpm(null, adInfo).get());
        }

        @Override
        public void onZjAdError(ZjAdError adError) {

        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener videoPlayListener) {

        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

        }

        @Override
        public void onZjAdClicked() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            interactionListener = listener;
        }

        /**
         * This callback and onAdShow call callback without a null check, which relies on the
         * constructor always assigning it.
         */
        @Override
        public void onAdClicked() {
            callback.onClick(adInfo);
        }

        @Override
        public void onAdShow() {
            callback.onShow(adInfo);
        }


        /**
         * A dislike click is treated as a close and ends in onZjAdClose on the interaction
         * listener.
         */
        @Override
        public void onDislikeClicked() {

            callback.onClose(adInfo);
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }


    }

}
