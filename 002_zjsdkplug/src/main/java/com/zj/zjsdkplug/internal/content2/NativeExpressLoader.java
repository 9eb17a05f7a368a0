/*
 * Loads native express (template) feed ads for one placement through a bidding request controller,
 * then hands the result to the caller on the main thread. loadAd checks the request, resets state,
 * fills the shared params and starts the load. loadConfig gives the slot's sources and groups to
 * an AdRequestController, which calls create to build one platform adapter per source type. The
 * bidding callback stores the winning list in ads and posts message 1, or posts message 2 with an
 * error. The main-looper handler then either renders the first ad into the container (count 0) or
 * passes the whole list to the list listener, while isLoading blocks overlapping loads.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.api.i.INativeExpress;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.feed.ExpressAdA;
import com.zj.zjsdkplug.internal.feed.ExpressAdB;
import com.zj.zjsdkplug.internal.feed.FeedAdLoader;
import com.zj.zjsdkplug.internal.feed.GdtFeedAdLoader;
import com.zj.zjsdkplug.internal.feed.KsFeedAdLoader;
import com.zj.zjsdkplug.internal.feed.TtFeedAdLoader;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.params.AdConfig2;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeExpressLoader extends AdLoader implements AdRequester.AdCreator, INativeExpress {

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * the bidding callbacks post from.
     */
    private final Handler handler;

    /**
     * The same instance goes to every adapter built in create; loadAd sets autoPlay, adSize and
     * count on it before starting the load.
     */
    private final AdConfig2 params;
    private final ViewGroup container;

    private final ZjNativeExpressAdListener listener;
    /**
     * Written by onBidComplete from the winning adapter's value and read on the main thread when
     * message 1 is handled.
     */
    private List<ZjNativeAd> ads;

    /**
     * Set by loadAd and cleared by bid failure, bid completion and onLoadError; while it is true,
     * loadAd returns with no callback.
     */
    private boolean isLoading;

    /**
     * Shared with the request controller built in loadConfig, and also called directly by create
     * and by loadAd's checks.
     */
    private final BaseBiddingCallback callback;

    /**
     * Delegates with a null container, so a load with count 0 from this instance fails with
     * 992011.
     */
    public NativeExpressLoader(Activity activity, String posId, ZjNativeExpressAdListListener listener) {
        this(activity, posId, null, listener);
    }

    public NativeExpressLoader(Activity activity, String posId, ViewGroup container, ZjNativeExpressAdListener listener) {
        super(posId);
        // adType must be set before the AdRecord on the next line is built, since the record reads
        // it.
        super.adType = 5;
        super.request = new AdRecord(posId, adType, AdConfigManager.getInstance().getSessionId());
        this.params = new AdConfig2();
        this.listener = listener;
        this.activityRef = new WeakReference<Activity>(activity);
        this.container = container;
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 广告加载成功
                        if (listener != null) {
                            // Count 0 is single-ad mode: onZjAdLoaded fires, then the first ad
                            // renders into the container; any other stored count hands the raw
                            // list to the list listener.
                            if (params.count == 0) {

                                // A null or empty list, or a null first element, ends the load
                                // with error 992003.
                                if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
                                    listener.onZjAdLoaded();
                                    // 广告回调
                                    ads.get(0).setExpressInteractionListener(new ZjNativeAd.FeedFullVideoAdInteractionListener() {
                                        @Override
                                        public void onAdShow(View view, int type) {
                                            listener.onZjAdShow();
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {

                                        }

                                        @Override
                                        public void onRenderFail(View view, ZjAdError error) {
                                            listener.onZjAdError(error);
                                        }

                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            listener.onZjAdClicked();
                                        }

                                        @Override
                                        public void onZjAdClose() {
                                            listener.onZjAdClosed();
                                        }
                                    });

                                    ads.get(0).render(container);

                                } else {
                                    listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                                }
                            } else {
                                // The cast throws if the listener is not a list listener; the
                                // catch logs that, or any exception from the listener's own
                                // onZjAdLoaded, and reports 992003.
                                try {
                                    ((ZjNativeExpressAdListListener) listener).onZjAdLoaded(ads);
                                } catch (Throwable e) {
                                    Logger.error("NativeAd", "loaded error " + params.count, e);
                                    listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                                }
                            }
                        }
                        break;
                    // obj is expected to be a ZjAdError; any other payload, including null, is
                    // reported as the generic error 990001.
                    case 2: //广告请求失败
                        if (listener != null) {
                            Object object = msg.obj;
                            ZjAdError adError;
                            if (object instanceof ZjAdError) {
                                adError = (ZjAdError) object;
                            } else {
                                adError = new ZjAdError(990001, "未知错误");
                            }
                            listener.onZjAdError(adError);
                        }
                        break;
                }
                // Returning false also lets Handler.handleMessage run, which does nothing for a
                // plain Handler.
                return false;
            }
        });

        this.callback = new BaseBiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig config) {
                // create calls this for each source before building its adapter, so every
                // attempted source is reported and recorded with event 0.
                reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig config, int error, String errorMessage, boolean contextError) {
                isLoading = false;
                // loadAd's own checks pass a null config with contextError false, so only failures
                // tied to a source reach reportFailure.
                if (contextError) {
                    reportFailure(config, error, errorMessage);
                }
                ZjAdError adError = new ZjAdError(error, ErrorMessages.format(errorMessage));
                postMessageWithPayload(handler, 2, adError);
            }

            @Override
            public void onBidComplete(AdSourceConfig config, ValueSupplier<?> value) {
                isLoading = false;
                try {
                    // The winning source's type and platform are recorded before the success
                    // message is posted.
                    request.state = config.type;
                    request.title = config.platform;
                    // The generic cast is unchecked, so only a non-List value throws here; a
                    // failure in get or the cast becomes error 992010.
                    ads = (List<ZjNativeAd>) value.get();
                    postMessage(handler, 1);
                } catch (Throwable e) {
                    postMessageWithPayload(handler, 2,
                            new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
    }

    @Override
    public BidAdapter create(AdSourceConfig config, AdRequester requester) {
        // onBidSuccess runs before the switch, so a source is reported even when no adapter
        // matches and null is returned.
        initAdapter(config);
        BidAdapter adapter = null;
        callback.onBidSuccess(config);
        // Unmatched types, including type 4 with an express_type other than 1 or 2, leave adapter
        // null.
        switch (config.type) {
            case 1:
                adapter = new GdtFeedAdLoader(activityRef.get(), requester, posId, config, params);
                break;
            case 2:
                adapter = new TtFeedAdLoader(activityRef.get(), requester, posId, config, params);
                break;
            case 3:
                adapter = new KsFeedAdLoader(activityRef.get(), requester, posId, config, params);
                break;
            case 4:
                // express_type 决定使用哪种模板渲染适配器
                int type = config.params.getInt("express_type", 2);
                if (type == 2) {
                    adapter = new ExpressAdA(activityRef.get(), requester, posId, config, params);
                } else if (type == 1) {
                    adapter = new ExpressAdB(activityRef.get(), requester, posId, config, params);
                }
                break;
            case 10:
                adapter = new FeedAdLoader(activityRef.get(), requester, posId, config, params);
                break;
        }
        return adapter;
    }

    @Override
    public void onLoadError(int error, String errorMessage) {
        // Clears isLoading so a new loadAd call is accepted after this failure.
        isLoading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(error, errorMessage));
    }

    @Override
    public void loadConfig(AdSlotConfig data) {
        // A fresh controller per load: this instance builds the adapters, and callback receives
        // the overall bid outcome.
        AdRequestController controller = new AdRequestController(posId, this, callback);
        controller.setCallback(new AdRequester.EventListener() {

            @Override
            public void onLoaded(final AdSourceConfig config) {
                // Records event 1 for each loaded source and reports failures per source; the
                // final result still comes through callback.
                ImpressionLimiter.recordEvent(config, 1);
            }

            @Override
            public void onFailed(AdSourceConfig config, int error, String errorMessage) {
                reportFailure(config, error, errorMessage);
            }
        });
        controller.loadAll(data.sources, data.groups);
    }

    /**
     * @param adSize   广告大小
     * @param autoPlay 是否要自动播放
     * @param count    为0时加载单条并渲染到容器，大于0时通过列表回调返回，负数按0处理
     */
    public void loadAd(ZjSize adSize, boolean autoPlay, int count) {
        if (isLoading) {
            return;
        }
        // The checks run before isLoading is set, so a rejected call reports through onBidFailure
        // and leaves params untouched.
        if (count == 0) {
            if (container == null) {
                callback.onBidFailure(null, 992011, "容器不能为空", false);
                return;
            }
        } else {
            if (!(listener instanceof ZjNativeExpressAdListListener)) {
                callback.onBidFailure(null, 992019, "请求多条时需要传入ZjNativeExpressAdListListener", false);
                return;
            }
        }
        resetState();
        isLoading = true;
        params.autoPlay = autoPlay;
        params.adSize = adSize;
        // Negative counts are clamped, e.g. -3 is stored as 0, so the handler treats that load as
        // single-ad mode.
        params.count = Math.max(0, count);
        startLoad();
    }
}
