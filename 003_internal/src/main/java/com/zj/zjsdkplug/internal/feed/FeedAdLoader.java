/*
 * Loads feed ads for one slot item from the DSP provider and wraps each returned ad as an express
 * native ad. loadAd builds a ZjDspFeedAdProvider from the activity, then sets the container size,
 * an app id, a request count and a download-confirm flag before it requests ads. The provider
 * answers through onFeedAdLoaded or onFeedAdLoadFailed, and these forward to the attached loader's
 * onLoaded or onFailure. Each ExpressFeedAd renders its DSP ad into a caller's container. DSP
 * events pass through an AdCallback that reports them and posts message codes to a main-looper
 * Handler, which relays them to the interaction listener.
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
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as both the provider's listener and the result holder: on success it passes itself to the
 * loader, which then reads the wrapped ads through getAds.
 */
public class FeedAdLoader extends AdContext implements ZjDspFeedAdProvider.FeedAdProviderListener, AdLoader<List<ZjNativeAd>> {

    /**
     * Held weakly so a pending request does not keep the activity alive; it is checked before each
     * request.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Null until a load succeeds, and replaced by a new list on every successful load.
     */
    public LinkedList<ZjNativeAd> adList;
    /**
     * Slot-level settings; only the container's current size and the requested count are read
     * here.
     */
    public final AdConfig2 slotConfig;
    /**
     * Used as the log tag and, with an underscore appended, as the prefix of the error report.
     */
    public static final String errorTag = "-505";

    @Override
    public void loadAd() {
        // With no loader attached, nothing is requested and no callback is made.
        if (loader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            try {
                ZjDspFeedAdProvider dspFeedAdProvider;
                try {
                    // The direct constructor is tried first. If it throws, a reflective
                    // four-argument constructor that also takes posId is tried. If both fail, the
                    // outer catch reports code 992002.
                    dspFeedAdProvider = new ZjDspFeedAdProvider(activityRef.get(), itemConfig.name, this);
                } catch (Throwable e) {
                    try {
                        dspFeedAdProvider = (ZjDspFeedAdProvider) Class.forName("com.zj.zjdsp.ad.ZjDspFeedAdProvider").getConstructor(new Class[]{Activity.class, String.class, String.class, ZjDspFeedAdProvider.FeedAdProviderListener.class}).newInstance(new Object[]{activityRef.get(), posId, itemConfig.name, this});
                    } catch (Throwable e2) {
                        throw e2;
                    }
                }
                // Uses the container's size at request time, so a container not yet laid out sends
                // 0x0, the same as having no container.
                dspFeedAdProvider.setAdSize(slotConfig.container != null ? new ZjDspSize(slotConfig.container.getWidth(), slotConfig.container.getHeight()) : new ZjDspSize(0, 0));
                //广告集成appId和广告位posId分离
                String appId = itemConfig.config.getString("app_id");
                // App id lookup order: the item's app_id, then its pm_app_id, then the appId of
                // platform entry 10 in the SDK config.
                if (TextUtils.isEmpty(appId))
                    appId = itemConfig.config.getString("pm_app_id");
                if (TextUtils.isEmpty(appId))
                    appId = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(10).appId;
                // A failing setAppId is swallowed, so the request still goes out without it.
                if (StringUtils.isNotBlank(appId)){
                    try {
                        dspFeedAdProvider.setAppId(appId);
                    }catch (Throwable ignored){

                    }
                }
                // count 为 0 时只请求一条
                int count = slotConfig.count;
                // Example values: count 0 requests 1 ad, count 1 or 2 requests 3, and count 5
                // requests 5.
                if(count == 0){
                    count = 1;
                }else {
                    count = Math.max(count, 3);
                }
                try {
                    // A missing download_confirm defaults to 0, which turns confirmation off.
                    if (itemConfig.config.getInt("download_confirm", 0) == 1) {
                        dspFeedAdProvider.isDownloadConfirm(true);
                    }else {
                        dspFeedAdProvider.isDownloadConfirm(false);
                    }
                }catch (Throwable ignored){

                }
                dspFeedAdProvider.loadAd(count);
            } catch (Throwable e) {
                // Any throwable from the setup steps or from loadAd is logged, then reported to
                // the loader with code 992002.
                ZjLogger.logErrorWithStack(errorTag, "loadConfigFeedAd error", e);
                ErrorCallbackReporter.report(e, errorTag + '_', loader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void onFeedAdLoaded(List<ZjDspFeedAd> list) {
        if (loader != null) {
            // A null or empty channel result fails with code 992008.
            if (list == null || list.size() <= 0) {
                loader.onFailure(itemConfig, 992008, "渠道返回为空");
                return;
            }
            adList = new LinkedList<>();
            for (ZjDspFeedAd dspFeedAd : list) {
                // When the slot count is 0, only the first ad that wraps successfully is kept. If
                // the first ad throws while being wrapped, the second one is kept instead.
                if(slotConfig.count == 0 && adList.size() > 0){
                    break;
                }
                try {
                    adList.add(new ExpressFeedAd(itemConfig, posId, dspFeedAd));
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(errorTag, "unknown error", e);
                }
            }
            // Covers the case where every ad failed to wrap, which is reported the same way as an
            // empty result.
            if (adList == null || adList.isEmpty()) {
                loader.onFailure(itemConfig, 992008, "渠道返回为空");
                return;
            }
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onFeedAdLoadFailed(final ZjDspAdError error) {
        if (loader != null) {
            // The failure goes to the loader and is also reported as event type 4 with the same
            // code and message.
            loader.onFailure(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public List<ZjNativeAd> getAds() {
        // Returns null before a successful load.
        return adList;
    }

    public FeedAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig, AdConfig2 slotConfig) {
        super(loader, posId, itemConfig);
        activityRef = new WeakReference<>(activity);
        this.slotConfig = slotConfig;
    }

    /**
     * Wraps one ZjDspFeedAd and registers itself as that ad's listener when rendering starts.
     */
    public static class ExpressFeedAd extends BaseFeedAd implements ZjNativeAd, ZjDspFeedAdListener {

        public final ZjDspFeedAd adaptee;
        public final ItemConfig adRequest;
        /**
         * Receives the show, click, render and close events from the main-thread handler; events
         * that arrive while it is null are dropped.
         */
        public FeedFullVideoAdInteractionListener interactionListener;
        /**
         * The DSP-rendered view, set on render success and re-attached on later render calls.
         */
        public View expressView;

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {

        }

        @Override
        public int getECPM() {
            // The provider's ECPM for this item config, with negative values clamped to 0.
            return Math.max(0, AdEcpmProvider.getEcpm(null, adRequest).get());
        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjAdError(ZjAdError error) {
        }

        @Override
        public void onZjAdShow() {
        }

        @Override
        public void onZjAdClicked() {
        }

        /**
         * Stays false until the DSP reports render success; after that, render only re-attaches
         * expressView.
         */
        public boolean rendered;

        public ExpressFeedAd(ItemConfig adRequest, String posId, ZjDspFeedAd adaptee) {
            super(posId, 5);
            this.adRequest = adRequest;
            this.adaptee = adaptee;
            // The handler runs on the main looper, so listener callbacks reach the UI thread
            // whatever thread the DSP calls back on. Message codes: 5 show, 6 click, 3 render
            // fail, 4 render success, 10 close.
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
                            if (interactionListener != null)
                                interactionListener.onAdClicked(adContainer, 0);
                            break;
                        case 3:
                            if (interactionListener != null) {

                                // If obj is null, getErrorCode throws a NullPointerException and
                                // the result is 993001 with "NullPointerException". A
                                // non-ZjAdError obj likewise yields 993001 with
                                // "ClassCastException".
                                int errorCode = 993001;
                                String msg1;
                                try {
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    msg1 = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    msg1 = e.getClass().getSimpleName();
                                }
                                interactionListener.onRenderFail(adContainer, new ZjAdError(errorCode, msg1));

                            }
                            break;
                        case 4:
                            if (interactionListener != null)
                                interactionListener.onRenderSuccess(adContainer, 0, 0);
                            break;
                        case 10:
                            if (interactionListener != null)
                                interactionListener.onZjAdClose();
                            break;
                    }
                    super.handleMessage(msg);
                }

            };
            // Turns DSP events into reports and handler messages, using the codes handled above.
            callback = new AdCallback() {

                @Override
                public void onView(View view){
                    // The view argument is not passed on; the listener receives adContainer
                    // instead.
                    ExpressFeedAd.this.sendMessage(ExpressFeedAd.this.handler, 4, view);
                }

                @Override
                public void onClick(ItemConfig adRequest) {
                    ExpressFeedAd.this.reportSuccess(adRequest);
                    ExpressFeedAd.this.sendMessage(ExpressFeedAd.this.handler, 6);
                }

                @Override
                public void onClose(ItemConfig adRequest) {
                    ExpressFeedAd.this.sendMessage(ExpressFeedAd.this.handler, 10);
                }

                @Override
                public void onShow(ItemConfig adRequest) {
                    ExpressFeedAd.this.reportClose(adRequest);
                    ExpressFeedAd.this.sendMessage(ExpressFeedAd.this.handler, 5);
                    // A show also records report events of type 2 and type 3.
                    AdReporter.report(adRequest, 2);
                    AdReporter.report(adRequest, 3);
                }

                @Override
                public void onError(ItemConfig adRequest, int errorCode, String msg) {
                    ExpressFeedAd.this.reportFailure(adRequest, errorCode, msg);
                    // The message is passed through ErrorUtils.getErrorMessage before it reaches
                    // the listener as a render failure.
                    ExpressFeedAd.this.sendMessage(ExpressFeedAd.this.handler, 3, new ZjAdError(errorCode, ErrorUtils.getErrorMessage(msg)));
                }
            };

        }

        @Override
        public void onResume() {

        }

        public ViewGroup adContainer;

        @Override
        public void render(ViewGroup container) {
            // The container is stored first so that onFeedAdRenderSucceed can re-enter render with
            // it.
            this.adContainer = container;
            if (!rendered) {
                try {
                    // First render: this object is set as the listener and the DSP renders
                    // asynchronously, answering through onFeedAdRenderSucceed or
                    // onFeedAdRenderFail.
                    adaptee.setAdListener(this);
                    adaptee.render();
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    ErrorReporter.reportError(e, callback, adRequest, 993006);
                }
            } else {
                try {
                    // If expressView is already the container's first child, only render success
                    // is signalled and the view is not re-added.
                    if (container.getChildCount() > 0 && container.getChildAt(0) == expressView) {
                        callback.onView(container);
                        return;
                    }
                    // Otherwise the container is cleared; a failure here is ignored, and attaching
                    // is still attempted.
                    container.removeAllViews();
                } catch (Throwable e) {
                }
                try {
                    // An Android view can have only one parent, so it is detached first; otherwise
                    // addView would throw IllegalStateException.
                    ViewGroup parent = (ViewGroup) expressView.getParent();
                    if (parent != null) {
                        parent.removeView(expressView);
                    }
                    container.addView(expressView);
                    callback.onView(container);
                } catch (Throwable e) {
                    ErrorReporter.reportError(e, callback, adRequest, 993006);
                }
            }
        }

        @Override
        public View getExpressAdView() {
            // Returns the container rather than the DSP view, so it is null before render is
            // called.
            return adContainer;
        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener adInteractionListener) {
            this.interactionListener = adInteractionListener;
        }

        @Override
        public void onFeedAdShow(ZjDspFeedAd zjFeedAd) {
            callback.onShow(adRequest);
        }

        @Override
        public void onFeedAdClicked(ZjDspFeedAd zjFeedAd) {
            callback.onClick(adRequest);
        }

        @Override
        public void onFeedAdDismissed(ZjDspFeedAd zjFeedAd) {
            callback.onClose(adRequest);
        }

        @Override
        public void onFeedAdError(ZjDspFeedAd zjFeedAd, ZjDspAdError error) {
            callback.onError(adRequest, error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onFeedAdRenderFail(ZjDspFeedAd zjFeedAd, ZjDspAdError error) {
            // The failure goes through the callback, which reports it and posts message 3, and is
            // then also reported as event type 4.
            callback.onError(adRequest, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(adRequest, 4, error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onFeedAdRenderSucceed(ZjDspFeedAd zjFeedAd, View view) {
            try {
                // The view and flag are stored before render is called again, so that call takes
                // the attach branch with the stored container.
                expressView = view;
                rendered = true;
                render(adContainer);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(errorTag, "addView error", e);
            }
        }



    }
}
