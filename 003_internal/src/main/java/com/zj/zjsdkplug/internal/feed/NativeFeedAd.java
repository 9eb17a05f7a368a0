/*
 * Loads express-style native feed ads through BaiduNativeManager and wraps each returned
 * ExpressResponse as a ZjNativeAd for the SDK's loader. loadAd checks the Activity, builds request
 * parameters from itemConfig and starts the load with this object as the listener. onNativeLoad
 * wraps the responses into ads and reports onLoaded, while the failure callbacks report onFailure.
 * Each ExpressFeedAd renders in two passes: render hooks its listeners and asks the SDK to render,
 * then the render-success callback calls render again to attach the view. SDK events reach the app
 * listener through an AdCallback that forwards them to a main-thread Handler.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;

import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as the SDK's load listener and as the AdLoader the upper layer reads results from;
 * loader, itemConfig and posId are inherited from AdContext.
 */
public class NativeFeedAd
        extends AdContext
        implements BaiduNativeManager.ExpressAdListener, AdLoader<List<ZjNativeAd>> {

    public static final String ERROR_TAG = "-504";
    /**
     * Held weakly so a pending load does not keep the Activity alive; loadAd fails fast once it is
     * cleared or finishing.
     */
    public final WeakReference<Activity> activityRef;
    public final AdConfig2 config;
    /**
     * Rebuilt on each successful onNativeLoad and returned as is by getAds, so it is null before
     * the first load.
     */
    public LinkedList<ZjNativeAd> ads;

    public NativeFeedAd(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader listener, String posId, ItemConfig itemConfig,
            AdConfig2 config) {
        super(listener, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.config = config;
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        // With no loader there is nobody to notify, so the results are dropped.
        if (loader != null) {
            if (list != null && list.size() > 0) {
                // A fresh list replaces the previous load's ads.
                ads = new LinkedList<>();
                for (ExpressResponse r : list) {
                    // 只允许添加一个
                    if (config.count == 0 && ads.size() > 0) {
                        break;
                    }

                    // A response that fails to wrap is logged and skipped so the rest can still be
                    // delivered.
                    try {
                        ExpressFeedAd ad = new ExpressFeedAd(itemConfig, posId, r);
                        ads.add(ad);
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", e);
                    }
                }

                if (ads != null && !ads.isEmpty()) {
                    loader.onLoaded(itemConfig, this);
                    return;
                }
            }
            // Reached for a null or empty list and also when every wrap failed, so both cases
            // report code 992008.
            loader.onFailure(itemConfig, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onNoAd(int code, String message) {
        if (loader != null) {
            // Failure goes to the loader first, then to AdReporter with the SDK's own code and
            // message; onNativeFail below does the same.
            loader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4,
                    code, message);
        }
    }

    @Override
    public void onNativeFail(int code, String message) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4,
                    code, message);
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        // 视频下载成功时调用
    }

    @Override
    public void onVideoDownloadFailed() {
        // 视频下载失败时调用
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void loadAd() {
        if (loader == null) {
            return;
        }
        // A cleared reference or a finishing Activity cannot host the SDK request, so the load
        // fails with 992012 instead.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        try {
            BaiduNativeManager adManager = new BaiduNativeManager(activityRef.get(), itemConfig.name);
            // 仅在初始化开关打开，使用了appSid配置
            if (itemConfig.config.getInt("init_switch") == 1) {
                String appSid = itemConfig.config.getString("app_sid");
                // A blank app_sid is ignored even with the switch on, leaving setAppSid uncalled.
                if (StringUtils.isNotBlank(appSid)) {
                    adManager.setAppSid(appSid);
                }
            }

            // The confirm-dialog flag picks between download policy values 2 and 3 passed to the
            // request builder.
            int downloadConfirm = itemConfig.config.isConfirmDialog() ? 2 : 3;
            RequestParameters reqParam = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(downloadConfirm)
                    .build();

            adManager.loadExpressAd(reqParam, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadConfigFeedAd error", e);
            ErrorCallbackReporter.report(e, "-504_",
                    loader, itemConfig, 992002);
        }
    }

    @Override
    public List<ZjNativeAd> getAds() {
        return ads;
    }

    /**
     * Wraps one ExpressResponse as a ZjNativeAd and listens for its interaction and dislike
     * events; callback and handler are inherited from BaseFeedAd and set in the constructor.
     */
    public static class ExpressFeedAd extends BaseFeedAd
            implements ZjNativeAd, ExpressResponse.ExpressInteractionListener,
            ExpressResponse.ExpressDislikeListener {

        public final ItemConfig adInfo;
        public ExpressResponse response;
        public ViewGroup container;
        /**
         * Becomes true on the SDK's render-success callback and switches render to the attach
         * branch.
         */
        public boolean rendered;
        /**
         * App-side listener; events reach it only through the main-thread handler, and each
         * handler case checks it for null.
         */
        public FeedFullVideoAdInteractionListener listener;

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getECPM() {
            // Clamps a negative eCPM to zero, e.g. -1 becomes 0.
            return Math.max(0, AdEcpmProvider.getEcpm(null, adInfo).get());
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
            // 不支持设置
        }

        @Override
        public void onZjAdLoaded() {
            // 不支持
        }

        @Override
        public void onZjAdShow() {
            // 不支持
        }

        @Override
        public void onZjAdClicked() {
            // 不支持
        }

        @Override
        public void onZjAdError(ZjAdError zjAdError) {
            // 不支持
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {
            // 不支持
        }

        @Override
        public void onResume() {
            // 不支持
        }

        @Override
        public void render(ViewGroup container) {
            // Stored first so the second pass started from onAdRenderSuccess, and
            // getExpressAdView, use the same container.
            this.container = container;
            // Second pass: the SDK view is ready and is moved into the container.
            if (rendered) {
                try {
                    View adView = this.response.getExpressAdView();
                    try {
                        // Clears whatever the container held; a failure here is ignored so the
                        // attach still proceeds.
                        container.removeAllViews();
                    } catch (Throwable ignore) {
                    }
                    // A view can have only one parent, so it is detached first; otherwise addView
                    // would throw when the view is rendered into a new container.
                    if (adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    container.addView(adView);
                    // Leads to listener.onRenderSuccess through handler case 4.
                    callback.onView(container);
                } catch (Throwable e) {
                    ErrorReporter.reportError(e, callback, adInfo, 993006);
                }
            } else {
                // First pass: the listeners are registered before render() so the render result
                // callbacks come back to this object.
                try {
                    response.setInteractionListener(this);
                    response.setAdDislikeListener(this);
                    response.render();
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    ErrorReporter.reportError(e, callback, adInfo, 993006);
                }
            }
        }

        /**
         * Detaches the SDK view from its parent and drops the response; a second call returns
         * early because response is null.
         */
        public final void destroy() {
            if (response == null) {
                return;
            }

            try {
                View adView = this.response.getExpressAdView();
                if (adView != null && adView.getParent() != null) {
                    ViewGroup group = (ViewGroup) adView.getParent();
                    group.removeView(adView);
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "destroy error", e);
            }

            this.response = null;
        }

        @Override
        public View getExpressAdView() {
            // Returns the host container set by render, not the SDK's own view, so it is null
            // until render is called.
            return this.container;
        }

        @Override
        public void onAdExposed() {
            // onShow, onClick and onClose each reach the listener through handler cases 5, 6 and
            // 10.
            callback.onShow(adInfo);
        }

        @Override
        public void onAdUnionClick() {
            // 不支持
        }

        @Override
        public void onAdClick() {
            callback.onClick(adInfo);
        }

        @Override
        public void onAdRenderFail(View view, String msg, int code) {
            // Routed through callback.onError, which reports the failure and delivers it as
            // handler case 3.
            callback.onError(adInfo, code, msg);
        }

        @Override
        public void onAdRenderSuccess(View view, float width, float height) {
            // Set before calling render so that call takes the attach branch instead of rendering
            // again.
            rendered = true;
            render(container);
        }

        @Override
        public void onDislikeItemClick(String reason) {
            // The view is removed before the close event is sent.
            destroy();
            callback.onClose(adInfo);
        }

        @Override
        public void onDislikeWindowShow() {
            // 不支持
        }

        @Override
        public void onDislikeWindowClose() {
            // 不支持
        }

        public ExpressFeedAd(ItemConfig adInfo, String adPosId, ExpressResponse response) {
            super(adPosId, 5);
            this.adInfo = adInfo;
            this.response = response;

            // Bound to the main looper so listener methods run on the UI thread, whichever thread
            // the SDK calls back on.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 4:
                            if (listener != null) {
                                listener.onRenderSuccess(container, 0, 0);
                            }
                            break;
                        case 3:
                            if (listener != null) {
                                // Fallback when msg.obj is not a readable ZjAdError: a null obj
                                // keeps code 993001 and sets the message to NullPointerException.
                                int code = 993001;
                                String msg0;
                                try {
                                    code = ((ZjAdError)msg.obj).getErrorCode();
                                    msg0 = ((ZjAdError)msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    msg0 = e.getClass().getSimpleName();
                                }

                                listener.onRenderFail(container, new ZjAdError(
                                        code, msg0));
                            }
                            break;
                        case 5:
                            if (listener != null) {
                                listener.onAdShow(container, 0);
                            }
                            break;
                        case 6:
                            if (listener != null) {
                                listener.onAdClicked(container, 0);
                            }
                            break;
                        case 10:
                            if (listener != null) {
                                listener.onZjAdClose();
                            }
                            break;
                        default:
                            break;
                    }

                    super.handleMessage(msg);
                }
            };

            // Turns SDK events into reports and handler messages; each what value passed to
            // sendMessage matches a case in handler above.
            callback = new AdCallback() {
                @Override
                public void onView(View view) {
                    sendMessage(handler, 4, view);
                }

                @Override
                public void onShow(ItemConfig adInfo) {
                    reportClose(adInfo);
                    sendMessage(handler, 5);
                    // Exposure also sends AdReporter events 2 and 3 after queuing the show
                    // message.
                    AdReporter.report(adInfo, 2);
                    AdReporter.report(adInfo, 3);
                }

                @Override
                public void onClick(ItemConfig adInfo) {
                    reportSuccess(adInfo);
                    sendMessage(handler, 6);
                }

                @Override
                public void onClose(ItemConfig adInfo) {
                    sendMessage(handler, 10);
                }

                @Override
                public void onError(ItemConfig adInfo, int code, String msg) {
                    reportFailure(adInfo, code, msg);

                    // msg is passed through ErrorUtils.getErrorMessage before being wrapped for
                    // case 3.
                    ZjAdError e = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                    sendMessage(handler, 3, e);
                }
            };
        }
    }
}
