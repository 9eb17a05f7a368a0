/*
 * Loads express feed full-screen video ads for one slot and hands them to the app listener on the
 * main thread. loadAd records the size and count, sets loadStarted so repeat calls are ignored,
 * and calls loadAd2. onAdLoaded then receives the slot config and runs a WaterfallLoader over its
 * items and levels. The WaterfallLoader calls createAd for each item, which picks a platform
 * loader by the item's type. loadTracker stores the winning result in adList and posts AD_LOADED
 * or AD_ERROR to the handler, and every outcome clears loadStarted.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.api.i.IExpressFeedFullVideo;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.webconfig.WebViewConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adconfig.AdLoadParams;
import com.zj.zjsdkplug.internal.feedfullvideo.DspFeedFullVideoLoader;
import com.zj.zjsdkplug.internal.feedfullvideo.FallbackAdHandler;
import com.zj.zjsdkplug.internal.feedfullvideo.FeedFullVideoAdLoader;
import com.zj.zjsdkplug.internal.feedfullvideo.FeedFullVideoLoader;
import com.zj.zjsdkplug.internal.feedfullvideo.KsDrawFeedLoader;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpressFeedFullVideoAdapter extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, IExpressFeedFullVideo {
    private final ZjExpressFeedFullVideoListener listener;
    /**
     * Written by loadTracker on the loader's thread and read on the main thread when AD_LOADED is
     * handled.
     */
    private List<ZjExpressFeedFullVideoAd> adList;
    private final AdLoadParams params;
    //控制是否正在请求广告，防止多次请求同一个广告
    private boolean loadStarted;

    /**
     * Bound to the main looper, so the listener is always called on the UI thread, whichever
     * thread reported the outcome.
     */
    private final Handler handler;
    private static final int AD_LOADED = 1;
    private static final int AD_ERROR = 2;

    public ExpressFeedFullVideoAdapter(Activity activity, String posId, ZjExpressFeedFullVideoListener listener) {
        super(posId);
        adType = 6;
        adSession = new AdReport(this.posId, adType, SdkConfig.getInstance().getUserId());
        this.listener = listener;
        activityRef = new WeakReference<>(activity);
        params = new AdLoadParams();

        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case AD_LOADED:
                        listener.onZjFeedFullVideoLoad(adList);
                        break;
                    case AD_ERROR:
                        // These defaults are used when msg.obj is neither a String nor a
                        // ZjAdError.
                        String msg2 = "未知错误";
                        // unknown error code
                        int code = 990001;
                        if (msg.obj instanceof String) {
                            msg2 = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            // If a getter throws, the values already assigned are kept, so the
                            // code may be set while the message stays the default.
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                msg2 = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable e) {
                            }
                        }
                        listener.onZjAdError(new ZjAdError(code, msg2));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        // Passing this as the factory makes the waterfall call createAd for each item, and
        // loadTracker receives the final outcome.
        WaterfallLoader adLoader = new WaterfallLoader(posId, this, loadTracker);
        // Reports each item's result separately: success is reported with code 1, and failure goes
        // through reportFailure.
        adLoader.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(ItemConfig item) {
                AdReporter.report(item, 1);
            }

            @Override
            public void onAdFailed(ItemConfig item, int code, String msg) {
                reportFailure(item, code, msg);
            }
        };
        adLoader.load(slotConfig.items, slotConfig.levels);
    }

    private final AdLoadListener loadTracker = new AdLoadListener() {
        @Override
        public void onLoaded(ItemConfig itemConfig, AdContext adResult) {
            // Clearing the flag before the callback lets the app call loadAd again.
            loadStarted = false;
            adSession.type = itemConfig.type;
            adSession.name = itemConfig.name;
            //广告回调应用层成功
            try {
                // If the result is not a base AdLoader, the cast throws, and the app gets error
                // 992010 instead of a load callback.
                adList = (List<ZjExpressFeedFullVideoAd>) ((com.zj.zjsdkplug.internal.base.AdLoader<?>) adResult).getResult();
                sendMessage(handler, AD_LOADED);
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
                sendMessage(handler, AD_ERROR, new ZjAdError(992010, "回调类型异常"));
            }
        }

        @Override
        public void onFailed(ItemConfig itemConfig, int code, String msg, boolean shouldContinue) {
            loadStarted = false;
            // Failure is only reported when shouldContinue is true, but the app gets the error
            // either way.
            if (shouldContinue) {
                reportFailure(itemConfig, code, msg);
            }
            sendMessage(handler, AD_ERROR, new ZjAdError(code, ErrorUtils.getErrorMessage(msg)));
        }

        @Override
        public void onStart(ItemConfig itemConfig) {
            // Runs from createAd before the platform loader is built, so each started item is
            // logged with code 0.
            reportDismiss(itemConfig);
            AdReporter.report(itemConfig, 0);
        }
    };

    @Override
    public void onAdError(int code, String msg) {
        // An error in the slot config also clears the flag, so the app can retry.
        loadStarted = false;
        sendMessage(handler, AD_ERROR, new ZjAdError(code, msg));
    }

    @Override
    public void loadAd(ZjSize adSize, int adNum) {
        // A call made while a load is in flight is dropped without any callback.
        if (loadStarted) {
            return;
        }
        resetAdState();
        loadStarted = true;
        params.size = adSize;
        // A count below one is raised to one: 0 becomes 1, and 3 stays 3.
        params.count = Math.max(1, adNum);
        loadAd2();
    }

    /**
     * A null list is ignored, and errors from single ads are swallowed so that the rest still
     * resume.
     */
    @Override
    public void onResume(List<ZjExpressFeedFullVideoAd> express2VideoList) {
        if (null != express2VideoList) {
            for (ZjExpressFeedFullVideoAd ad : express2VideoList) {
                try {
                    ad.onResume();
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public AdContext createAd(ItemConfig itemConfig, com.zj.zjsdkplug.internal.loader.AdLoader adLoader) {
        // The item's platform is set up before its loader is built.
        initPlatform(itemConfig);
        loadTracker.onStart(itemConfig);
        // Type 1, 2 and 3 each map to a fixed loader, and any unknown type returns null.
        return switch (itemConfig.type) {
            case 1 ->
                new FeedFullVideoAdLoader(adLoader, activityRef.get(), posId, itemConfig, params);
            case 2 ->
                new KsDrawFeedLoader(adLoader, activityRef.get(), posId, itemConfig, params);
            case 3 ->
                new FallbackAdHandler(adLoader, activityRef.get(), posId, itemConfig, params);
            // When DSP is enabled, type 10 uses a loader that is given neither the activity nor
            // the load params.
            case 10 -> {
                if (WebViewConfig.AdConfigManager.getInstance().isDspEnabled()) {
                    yield new DspFeedFullVideoLoader(adLoader, posId, itemConfig);
                }
                yield new FeedFullVideoLoader(adLoader, activityRef.get(), posId, itemConfig, params);
            }
            default -> null;
        };
    }
}
