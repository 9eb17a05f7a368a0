/*
 * Loads one native video ad for a slot, shows it in a container the caller supplies, and passes
 * each result to a ZjNativeMovieAdListener on the main thread. loadAd starts the base load. When
 * the slot config arrives, onAdLoaded runs a WaterfallLoader, which calls createAd for each
 * candidate item to build a view for that platform. Load results come back through callback and
 * playback events through lifecycleCallback. Both only post message codes to handler, which turns
 * them into listener calls. The shared loading flag blocks a new load until one of these paths
 * ends the current one.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdk.api.i.INativeMovie;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.view.BaseAdPresenter;
import com.zj.zjsdkplug.internal.view.GdtNativeDrawView;
import com.zj.zjsdkplug.internal.view.KsNativeDrawView;
import com.zj.zjsdkplug.internal.view.NativeVideoView;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;

import java.lang.ref.WeakReference;

public class NativeMovieAd extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, INativeMovie {

    public final com.zj.zjsdkplug.internal.adcore.AdLoadListener callback;
    public final com.zj.zjsdkplug.internal.adcallback.AdCallback lifecycleCallback;
    public final ZjNativeMovieAdListener listener;
    public final Handler handler;
    public final ViewGroup container;
    /**
     * fullScreen and adStyle are saved by loadAd and passed to each view that createAd builds
     * during that load.
     */
    public boolean fullScreen;
    public int adStyle;
    /**
     * Presenter from the last successful load; the handler shows it and onDestroy destroys it.
     */
    public BaseAdPresenter ad;
    /**
     * True from loadAd until onLoaded, onFailed, onError or onAdError clears it; while true,
     * loadAd does nothing.
     */
    public boolean loading;

    public NativeMovieAd(Activity activity,
                         String posId,
                         ViewGroup container,
                         final ZjNativeMovieAdListener listener) {
        super(posId);
        super.adType = 7;
        super.adSession = new AdReport(super.posId, 7, SdkConfig.getInstance().getAppId());
        this.container = container;
        this.listener = listener;
        super.activityRef = new WeakReference<>(activity);
        // The handler uses the main looper, so every listener call runs on the UI thread whatever
        // thread posted the message. Codes: 1 loaded, 2 and 3 error, 5 shown, 6 clicked, 8 skip, 9
        // completed; any other code is dropped.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // onLoaded sets ad before it posts code 1, so null here means no presenter
                        // was stored, and the listener gets 992003 instead of a load callback.
                        if (ad != null) {
                            listener.onZjAdLoad();
                            ad.show();
                        } else
                            listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                    }
                    break;

                    case 2:
                    case 3: {
                        if (listener != null) {
                            ZjAdError zjAdError = null;
                            // The error payload is optional: a missing object, or one that is not
                            // a ZjAdError, becomes the generic 990001.
                            if (msg.obj instanceof ZjAdError)
                                zjAdError = (ZjAdError) msg.obj;
                            else
                                zjAdError = new ZjAdError(990001, "未知错误");
                            listener.onZjAdError(zjAdError);
                        }
                    }
                    break;

                    case 5: {
                        if (listener != null)
                            listener.onZjAdShown();
                    }
                    break;

                    case 6: {
                        if (listener != null)
                            listener.onZjAdClicked();
                    }
                    break;

                    case 8: {
                        if (listener != null)
                            listener.onZjVideoSkip();
                    }
                    break;

                    case 9: {
                        if (listener != null)
                            listener.onZjVideoCompleted();
                    }
                    break;

                    default: {
                    }
                    break;
                }
                // Returning false lets the plain Handler's own handleMessage run next, and that
                // method does nothing.
                return false;
            }
        });

        // Receives the load result of each waterfall item.
        this.callback = new com.zj.zjsdkplug.internal.adcore.AdLoadListener() {
            @Override
            public void onStart(ItemConfig config) {
                // createAd calls onStart for each item it tries, so each attempt is recorded
                // before its view is built.
                reportDismiss(config);
                AdReporter.report(config, 0);
            }

            @Override
            public void onLoaded(ItemConfig config, AdContext presenter) {
                loading = false;
                // Only a BaseAdPresenter can later be shown and destroyed; any other AdContext is
                // not stored and is reported as 992010.
                if (presenter instanceof BaseAdPresenter) {
                    // report info update
                    AdReport report = NativeMovieAd.this.adSession;
                    report.itemType = config.type;
                    report.itemName = config.name;

                    ad = (BaseAdPresenter) presenter;
                    sendMessage(handler, 1);
                } else
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
            }

            @Override
            public void onFailed(ItemConfig config, int errorCode, String errorMessage, boolean shouldReport) {
                loading = false;
                // When shouldReport is false, the failure skips reportFailure and only reaches the
                // listener.
                if (shouldReport)
                    reportFailure(config, errorCode, errorMessage);
                ZjAdError zjAdError = new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMessage));
                sendMessage(handler, 2, zjAdError);
            }
        };

        // Playback events from the shown view. Each one posts a single handler code; for example,
        // onPlayEnd posts 9, which ends in onZjVideoCompleted.
        this.lifecycleCallback = new AdCallback() {

            @Override
            public void onClick(ItemConfig config) {
                reportSuccess(config);
                sendMessage(handler, 6);
            }

            @Override
            public void onShow(ItemConfig config) {
                reportClose(config);
                sendMessage(handler, 5);
                AdReporter.report(config, 2);
                AdReporter.report(config, 3);
            }

            @Override
            public void onDownload(ItemConfig config) {
                // Code 8 is delivered by the handler as onZjVideoSkip.
                sendMessage(handler, 8);
            }

            @Override
            public void onPlayEnd(ItemConfig config) {
                sendMessage(handler, 9);
            }

            @Override
            public void onError(ItemConfig config, int errorCode, String errorMessage) {
                // A playback error also clears loading, so the next loadAd call is accepted.
                loading = false;
                reportFailure(config, errorCode, errorMessage);
                ZjAdError zjAdError = new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMessage));
                sendMessage(handler, 2, zjAdError);
            }
        };
    }

    /**
     * 如果上次加载未完成，则不会执行新的加载
     *
     * @param style      广告样式
     * @param fullScreen 是否全屏
     */
    public void loadAd(int style, boolean fullScreen) {

        // A call made while a load is running is ignored, not queued, so its style and fullScreen
        // values are lost.
        if (!loading) {
            // State is reset before the new parameters are stored and before loadAd2 starts the
            // request.
            super.resetAdState();
            this.loading = true;
            this.fullScreen = fullScreen;
            this.adStyle = style;
            super.loadAd2();
        }
    }

    @Override
    public AdContext createAd(ItemConfig itemConfig, com.zj.zjsdkplug.internal.loader.AdLoader loadTask) {
        // initPlatform and onStart run before the type switch, so an item of an unsupported type
        // is still set up and reported before null is returned.
        super.initPlatform(itemConfig);
        callback.onStart(itemConfig);
        AdContext ad = null;
        // Types 1, 2 and 4 each map to their own view class; any other type gives null. The
        // activity comes from a weak reference, so it is null if the activity has been collected.
        switch (itemConfig.type) {
            case 1:
                ad = new GdtNativeDrawView(super.activityRef.get(), loadTask, super.posId, itemConfig, lifecycleCallback, container, fullScreen, adStyle);
                break;
            case 2:
                ad = new KsNativeDrawView(super.activityRef.get(), loadTask, super.posId, itemConfig, lifecycleCallback, container, fullScreen, adStyle);
                break;
            case 4:
                ad = new NativeVideoView(super.activityRef.get(), loadTask, super.posId, itemConfig, lifecycleCallback, container, fullScreen, adStyle);
                break;
        }
        return ad;
    }

    @Override
    public void onAdError(int errorCode, String errorMessage) {
        // Slot-level failure before any item is tried; it clears loading just like the item-level
        // paths do.
        loading = false;
        sendMessage(handler, 2, new ZjAdError(errorCode, errorMessage));
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        // The waterfall uses this object as its factory, so it calls createAd once per item it
        // tries, and it uses callback for the final result.
        WaterfallLoader levelLoader = new WaterfallLoader(super.posId, this, callback);
        // Per-item hooks: each item that loads is reported with code 1, and each item that fails
        // goes through reportFailure, whichever item finally wins.
        levelLoader.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(ItemConfig itemConfig) {
                AdReporter.report(itemConfig, 1);
            }

            @Override
            public void onAdFailed(ItemConfig itemConfig, int errCode, String errMsg) {
                reportFailure(itemConfig, errCode, errMsg);
            }
        };
        levelLoader.load(slotConfig.items, slotConfig.levels);
    }

    public void onResume() {
        // nothing todo
    }

    public void onDestroy() {
        // Only the presenter from the last successful load is destroyed; if there is none, nothing
        // happens.
        if (ad != null) ad.destroy();
    }
}
