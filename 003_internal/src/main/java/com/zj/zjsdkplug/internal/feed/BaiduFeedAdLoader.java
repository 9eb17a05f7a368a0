/*
 * Loads Baidu native feed ads for one slot, wraps each returned response as a ZjNativeAd, and
 * renders it into a host container. loadAd builds a BaiduNativeManager from the held Activity and
 * passes this loader as the feed listener. onNativeLoad fills adList and hands this loader to the
 * owner through onLoaded, while onNativeFail and onNoAd report failures. Each BaiduFeedAd turns
 * SDK interaction callbacks into AdCallback events. Those events post messages to a main-looper
 * Handler, which forwards them to the listener given to setExpressInteractionListener. Interaction
 * is registered inside render, so exposure and click events can only follow a successful render.
 */
package com.zj.zjsdkplug.internal.feed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.adconfig.AdConfig2;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.feedfullvideo.ErrorReporter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Combines the AdContext, which holds adLoader, posId and itemConfig, with the SDK feed listener.
 * The same instance is passed to loadFeedAd, so SDK results come back into this object, and getAds
 * returns whatever onNativeLoad built.
 */
public class BaiduFeedAdLoader extends AdContext implements BaiduNativeManager.FeedAdListener, AdLoader<List<ZjNativeAd>> {

    /**
     * Tag used in log entries; with an underscore appended, it also prefixes the error reported
     * when loadAd throws.
     */
    public static final String ERROR_CODE = "-506";
    /**
     * Held weakly so a pending request does not keep the Activity alive; loadAd fails with 992012
     * when it has been collected or is finishing.
     */
    public final WeakReference<Activity> activityRef;
    public final AdConfig2 adConfig;
    /**
     * Stays null until onNativeLoad gets a non-empty list, and is replaced by a new list on each
     * such call.
     */
    public LinkedList<ZjNativeAd> adList;

    public BaiduFeedAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader adLoader,
                             String posId, ItemConfig itemConfig, AdConfig2 adConfig) {
        super(adLoader, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adConfig = adConfig;
    }

    @Override
    public void loadAd() {
        // With no owning loader there is nobody to report to, so the request is skipped without
        // any callback.
        if (super.adLoader == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            super.adLoader.onFailure(super.itemConfig, 992012, "Activity为空或Finished");

            return;
        }
        try {
            BaiduNativeManager nativeAdManager = new BaiduNativeManager(activityRef.get(), super.itemConfig.name);
            // 初始化必要条件
            if (super.itemConfig.config.getInt("init_switch") == 1) {
                // The app_sid value is applied only when init_switch is 1 and the value is not
                // blank; otherwise the manager keeps its own default.
                String appSid = super.itemConfig.config.getString("app_sid");

                if (StringUtils.isNotBlank(appSid)) {
                    nativeAdManager.setAppSid(appSid);
                }
            }
            // The download confirm policy is 2 when the item config asks for a confirm dialog and
            // 3 otherwise; the same flag later drives styling and click registration in render.
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(super.itemConfig.config.isConfirmDialog() ? 2 : 3)
                    .build();
            nativeAdManager.loadFeedAd(requestParameters, this);
        } catch (Throwable throwable) {
            // Any exception during setup is logged and reported to the owner with code 992002, so
            // the owner always gets a failure instead of a silent stop.
            ZjLogger.logErrorWithStack(ERROR_CODE, "loadConfigFeedAd error", throwable);
            ErrorCallbackReporter.report(throwable, ERROR_CODE + "_", super.adLoader, super.itemConfig, 992002);
        }
    }

    @Override
    public List<ZjNativeAd> getAds() {
        return adList;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        if (super.adLoader == null) {
            return;
        }
        // An empty or null result is reported as 992008 before any list is built.
        if (list == null || list.size() <= 0) {
            super.adLoader.onFailure(super.itemConfig, 992008, "渠道返回为空");
            return;
        }

        adList = new LinkedList<>();

        for (NativeResponse ad : list) {
            // When adConfig.count is 0, only the first successfully wrapped ad is kept. For
            // example, three responses with count 0 give one ad, while any other count keeps all
            // three.
            if (adConfig.count == 0 && adList.size() > 0) {
                break;
            }
            try {
                // A response whose wrapping throws is logged and skipped, so adList can be shorter
                // than the SDK's list.
                adList.add(new BaiduFeedAd(super.itemConfig, super.posId, ad));
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "unknown error", e);
            }
        }

        // If every wrap failed, the owner gets the same 992008 failure as for an empty result.
        if (adList == null || adList.isEmpty()) {
            super.adLoader.onFailure(super.itemConfig, 992008, "渠道返回为空");
            return;
        }

        // Passes the loader itself rather than the list; the owner reads the ads through getAds.
        super.adLoader.onLoaded(super.itemConfig, this);
    }

    @Override
    public void onNativeFail(int errorCode, String message) {
        if (super.adLoader == null) {
            return;
        }
        // Forwards the SDK's code and message unchanged, then also sends them to AdReporter with
        // event type 4.
        super.adLoader.onFailure(super.itemConfig, errorCode, message);
        AdReporter.report(super.itemConfig, 4, errorCode, message);
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNoAd(int errorCode, String message) {
        if (super.adLoader == null) {
            return;
        }
        // Handled exactly like onNativeFail: the same owner callback and the same type-4 report.
        super.adLoader.onFailure(super.itemConfig, errorCode, message);
        AdReporter.report(super.itemConfig, 4, errorCode, message);
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    /**
     * Wraps one NativeResponse. SDK exposure, click, exposure-failure and dislike callbacks go to
     * adCallback, which reports them and posts handler messages that reach the host listener.
     */
    public static class BaiduFeedAd extends BaseFeedAd implements NativeResponse.AdInteractionListener, NativeResponse.AdDislikeListener, ZjNativeAd {

        public final ItemConfig adInfo;
        public ZjNativeAd.FeedFullVideoAdInteractionListener listener;
        public NativeResponse nativeResponse;
        public ViewGroup container;
        public FeedNativeView feedView;
        /**
         * Set only after the feed view has been built, filled and styled without error; later
         * render calls reuse feedView instead of rebuilding it.
         */
        public boolean rendered;

        public BaiduFeedAd(final ItemConfig adInfo, String posId, NativeResponse nativeResponse) {
            super(posId, 5);
            this.adInfo = adInfo;
            this.nativeResponse = nativeResponse;

            // Messages posted to this handler are handled on the main thread, whatever thread the
            // SDK callback ran on.
            super.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Every case does nothing while no listener is set, so events before
                    // setExpressInteractionListener are dropped. Any message code not listed is
                    // ignored.
                    switch (msg.what) {
                        case 3: { // 渲染失败
                            if (listener != null) {
                                // Used when msg.obj is not a usable ZjAdError. A null obj raises
                                // NullPointerException and another type raises ClassCastException,
                                // and that class name becomes the message.
                                int errorCode = 993001;
                                String errorMsg;
                                try {
                                    ZjAdError adError = (ZjAdError) msg.obj;
                                    errorCode = adError.getErrorCode();
                                    errorMsg = adError.getErrorMsg();
                                } catch (Throwable e) {
                                    errorMsg = e.getClass().getSimpleName();
                                }
                                listener.onRenderFail(container, new ZjAdError(errorCode, errorMsg));
                            }
                        }
                        break;
                        case 4: { // 渲染成功
                            if (listener != null) {
                                // Width and height are always reported as 0.
                                listener.onRenderSuccess(container, 0, 0);
                            }
                        }
                        break;
                        case 5: { // 曝光
                            if (listener != null) {
                                listener.onAdShow(container, 0);
                            }
                        }
                        break;
                        case 6: { // 点击
                            if (listener != null) {
                                listener.onAdClicked(container, 0);
                            }
                        }
                        break;
                        case 10: { // 关闭
                            if (listener != null) {
                                listener.onZjAdClose();
                            }
                        }
                        break;
                    }
                    super.handleMessage(msg);
                }
            };

            super.adCallback = new AdCallback() {
                @Override
                public void onError(ItemConfig adInfo, int errorCode, String errorMsg) {
                    BaiduFeedAd.this.reportFailure(adInfo, errorCode, errorMsg);
                    // The raw message goes through ErrorUtils.getErrorMessage before it is wrapped
                    // for the listener.
                    BaiduFeedAd.this.sendMessage(handler, 3, new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMsg)));
                }

                @Override
                public void onShow(ItemConfig adInfo) {
                    BaiduFeedAd.this.reportClose(adInfo);
                    BaiduFeedAd.this.sendMessage(handler, 5);
                    // Each exposure sends events 2 and 3 to AdReporter after posting the show
                    // message.
                    AdReporter.report(adInfo, 2);
                    AdReporter.report(adInfo, 3);
                }

                @Override
                public void onView(View view) {
                    // The view rides along as msg.obj, but case 4 reports the container field
                    // instead.
                    BaiduFeedAd.this.sendMessage(handler, 4, view);
                }

                @Override
                public void onClick(ItemConfig adInfo) {
                    BaiduFeedAd.this.reportSuccess(adInfo);
                    BaiduFeedAd.this.sendMessage(handler, 6);
                }

                @Override
                public void onClose(ItemConfig adInfo) {
                    // CLOSE事件不上报
                    BaiduFeedAd.this.sendMessage(handler, 10);
                }
            };
        }

        @Override
        public int getECPM() {
            // A negative eCPM from the provider is clamped to 0.
            return Math.max(0, AdEcpmProvider.getEcpm(null, adInfo).get());
        }

        @Override
        public View getExpressAdView() {
            // Returns the container from the latest render call, or null before the first one.
            return container;
        }

        @Override
        public void render(ViewGroup container) {
            this.container = container;
            // In dialog mode the action button is hidden, the dialog frame, region click and
            // download info are shown, and the container is registered as a click view. Otherwise
            // the action button is shown and the container is registered as a creative view.
            boolean dialogMode = adInfo.config.isConfirmDialog();
            // The first call builds and styles the feed view and marks it rendered; once the view
            // is built, every call attaches it to the container and registers interaction.
            if (!rendered) {
                try {
                    // 渲染一次
                    feedView = new FeedNativeView(container.getContext());
                    if (feedView.getParent() != null) {
                        ((ViewGroup) feedView.getParent()).removeView(feedView);
                    }
                    // Requires the response to be an XAdNativeResponse. Any other type throws
                    // here, the error is reported with 993006, and rendered stays false.
                    feedView.setAdData((XAdNativeResponse) nativeResponse);
                    StyleParams mStyleParams = new StyleParams.Builder()
                            .setBrandFontTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC))
                            .setShowActionButton(!dialogMode)
                            .setShowDialogFrame(dialogMode)
                            .setRegionClick(dialogMode)
                            .setShowDownloadInfo(dialogMode)
                            .build();
                    feedView.changeViewLayoutParams(mStyleParams);
                    rendered = true;
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    // Build or styling failures are reported with code 993006 through the ad's own
                    // callback.
                    ErrorReporter.reportError(e, super.adCallback, adInfo, 993006);
                }
            }
            // Also runs on later render calls, which move the same feed view into whichever
            // container was passed last.
            if (rendered) {
                // 已渲染：挂载到容器并注册交互
                try {
                    // The container is emptied first; a failure here is ignored so that mounting
                    // still proceeds.
                    container.removeAllViews();
                } catch (Throwable ignored) {

                }
                try {
                    // An Android View can have only one parent, so the view is detached from any
                    // earlier container before addView, which would otherwise throw
                    // IllegalStateException.
                    if (feedView.getParent() != null) {
                        ((ViewGroup) feedView.getParent()).removeView(feedView);
                    }

                    container.addView(feedView);

                    List<View> clickViews = new ArrayList<>();
                    List<View> creativeViews = new ArrayList<>();

                    if (dialogMode) {
                        clickViews.add(container);
                    } else {
                        creativeViews.add(container);
                    }

                    // Registers this BaiduFeedAd as the interaction listener, so exposure, click
                    // and exposure-failure callbacks arrive at the methods below.
                    nativeResponse.registerViewForInteraction(container, clickViews, creativeViews, BaiduFeedAd.this);
                    // The render success message (what 4) is posted from here, so onRenderSuccess
                    // reaches the listener only after a mount.
                    super.adCallback.onView(container);
                } catch (Throwable e) {
                    ErrorReporter.reportError(e, super.adCallback, adInfo, 993006);
                }
            }
        }

        @Override
        public void onADExposed() { // 曝光回调
            super.adCallback.onShow(adInfo);
        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void onAdClick() { // 点击回调
            super.adCallback.onClick(adInfo);
        }

        @Override
        public void onAdUnionClick() {

        }

        @Override
        public void onADExposureFailed(int reason) { // 曝光失败
            // The SDK's integer reason is used directly as the error code.
            super.adCallback.onError(adInfo, reason, "onADExposureFailed");
        }

        @Override
        public void onDislikeClick() {
            // 可在此处处理广告关闭之后的逻辑
            destroy();
            // destroy runs before the close message is posted, so the listener receives
            // onZjAdClose after the container has been emptied and hidden.
            super.adCallback.onClose(adInfo);
        }

        /**
         * Empties and hides the container, detaches the feed view and drops the view and response
         * references. The rendered flag is not reset.
         */
        public final void destroy() {
            if (container != null) {
                try {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(ERROR_CODE, "container error", e);
                }
            }
            if (feedView != null && feedView.getParent() != null) {
                try {
                    ((ViewGroup) feedView.getParent()).removeView(feedView);
                } catch (Throwable ignored) {

                }
            }
            feedView = null;
            nativeResponse = null;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {

        }

        @Override
        public void setExpressInteractionListener(FeedFullVideoAdInteractionListener listener) {
            // The listener can be set or replaced at any time; only messages handled after this
            // call reach the new one.
            this.listener = listener;
        }

        @Override
        public void onZjAdClicked() {

        }

        @Override
        public void onZjAdError(ZjAdError error) {

        }

        @Override
        public void onZjAdShow() {

        }

        @Override
        public void onZjAdLoaded() {

        }

        @Override
        public void onZjVideoPlayListener(FeedVideoPlayListener listener) {

        }

        @Override
        public void onResume() {

        }
    }

}
