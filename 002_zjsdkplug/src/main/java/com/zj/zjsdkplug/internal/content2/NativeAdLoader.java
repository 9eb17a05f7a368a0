/*
 * Loads native ad data for a unit id, either one item or a list, and delivers it to a
 * ZjNativeAdListener on the main thread. loadAdList checks that the listener can take a list when
 * more than one ad is asked for, resets state and calls load2. onAdResponse builds an
 * AdRequestController with this object as the adapter creator and loaderCallback for results.
 * create picks a native adapter by source type and passes it adCount. onBidComplete stores the
 * supplied list and posts message 1; the handler then hands over the whole list when adCount is
 * above zero, or just its first item otherwise.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdListListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdListener;
import com.zj.zjsdk.api.i.INative;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.nativead2.FeedListNativeAdLoader;
import com.zj.zjsdkplug.internal.nativead2.NativeExpressAd;
import com.zj.zjsdkplug.internal.nativead2.NativeGroupAd;
import com.zj.zjsdkplug.internal.nativead2.NativeImageAd;
import com.zj.zjsdkplug.internal.nativead2.UnifiedNativeAdLoader;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeAdLoader extends AdLoader implements AdRequester.AdCreator, INative {

    /**
     * 请求的广告条数
     */
    private int adCount;
    /**
     * 广告监听
     */
    private final ZjNativeAdListener listener;

    /**
     * 广告加载结果回调
     */
    private final BaseBiddingCallback loaderCallback;

    /**
     * 消息处理器
     */
    private final Handler handler;

    /**
     * 是否已经发起请求
     */
    private boolean loading;
    /**
     * 广告数据列表
     */
    private List<ZjNativeAdData> adList;

    public NativeAdLoader(Activity activity, String unitId, ZjNativeAdListener listener) {
        super(unitId);
        // Native ads use ad type 7 in the request record.
        this.adType = 7;
        this.request = new AdRecord(unitId, this.adType, AdConfigManager.getInstance().getSessionId());
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        // A positive adCount means a list request, and loadAdList has already
                        // checked that the listener is a ZjNativeAdListListener. The list is not
                        // trimmed to adCount: a request for 3 that yields 2 items delivers both.
                        if (adCount > 0) {
                            if (adList != null && !adList.isEmpty()) {
                                // An exception thrown by the cast or by the caller's onZjAdLoaded
                                // is logged and turned into the no-fill error 992003. The listener
                                // may therefore see an error after its load callback already ran.
                                try {
                                    ((ZjNativeAdListListener) listener).onZjAdLoaded(adList);
                                } catch (Throwable throwable) {
                                    Logger.error("NativeAd", "onZjAdLoaded error", throwable);
                                    listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                                }
                            } else {
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        } else {
                            // Single-ad mode delivers only element 0; any further items are
                            // ignored.
                            if (adList != null && !adList.isEmpty()) {
                                listener.onZjNativeAdLoaded(adList.get(0));
                            } else {
                                listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        }
                        break;
                    case 2:
                        ZjAdError error;
                        Object obj = message.obj;
                        // Any payload other than a ZjAdError becomes 990001 with an unknown-error
                        // text.
                        if (obj instanceof ZjAdError) {
                            error = (ZjAdError) obj;
                        } else {
                            error = new ZjAdError(990001, "未知错误");
                        }
                        listener.onZjAdError(error);
                        break;
                }
                return false;
            }
        });
        this.loaderCallback = new BaseBiddingCallback() {

            @Override
            public void onBidSuccess(AdSourceConfig config) {
                // Invoked from create for every adapter built, so each attempted source gets an
                // expose report and event 0.
                reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig config, int errno, String error, boolean sort) {
                // Clearing loading lets a later load call start a new request. The failure is
                // reported only when sort is true, but the listener is told either way.
                loading = false;
                if (sort) {
                    reportFailure(config, errno, error);
                }
                postMessageWithPayload(handler, 2,
                        new ZjAdError(errno, ErrorMessages.format(error)));
            }

            @Override
            public void onBidComplete(AdSourceConfig adSourceConfig, ValueSupplier<?> supplier) {
                loading = false;
                try {
                    NativeAdLoader.this.request.state = adSourceConfig.type;
                    NativeAdLoader.this.request.title = adSourceConfig.platform;
                    // The cast to List is checked only against List itself, so a non-List value
                    // throws here and becomes error 992010. Element types are not checked at this
                    // point.
                    adList = (List<ZjNativeAdData>) supplier.get();
                    NativeAdLoader.this.postMessage(handler, 1);
                } catch (Throwable throwable) {
                    NativeAdLoader.this.postMessageWithPayload(handler, 2,
                            new ZjAdError(992010, "回调类型异常"));
                }
            }

        };
    }

    /**
     * 加载一条广告
     */
    public void loadAd(boolean flag) {
        // Count 0 selects single-ad delivery.
        this.loadAdList(0, flag);
    }

    /**
     * 加载多条广告
     */
    public void loadAdList(int count, boolean flag) {
        if (loading) {
            return;
        }
        // Any nonzero count, including a negative one, must pass both listener checks. The check
        // for ZjNativeAdListListener must find the class before the instanceof test; otherwise
        // error 992013 is reported.
        if (count != 0) {
            try {
                Class.forName("com.zj.zjsdk.ad.natives.ZjNativeAdListListener");
            } catch (Throwable th) {
                Logger.warn("NativeAd", "SDK版本错误", th);
                listener.onZjAdError(new ZjAdError(992013, "SDK版本过低，不支持当前样式"));
                return;
            }
            if (!(listener instanceof ZjNativeAdListListener)) {
                listener.onZjAdError(new ZjAdError(992019, "请求多条时需要传入ZjNativeAdListListener"));
                return;
            }
        }
        resetState();
        loading = true;
        // Negative counts are clamped. For example count -2 gives adCount 0 and single-ad
        // delivery, although the list-listener check above still applied.
        adCount = Math.max(0, count);
        load2();
    }

    @Override
    public void onLoadError(int errno, String error) {
        loading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(errno, error));
    }

    /**
     * 构建对应平台的广告适配器
     *
     * @param config    广告配置
     * @param requester 广告适配器
     * @return 广告平台适配器
     */
    @Override
    public BidAdapter create(AdSourceConfig config, final AdRequester requester) {
        //初始化广告平台
        initAdapter(config);
        // Each adapter built triggers onBidSuccess before it loads. activityRef.get() returns null
        // once the activity has been collected.
        loaderCallback.onBidSuccess(config);
        switch (config.type) {
            case 1:
                return new UnifiedNativeAdLoader(activityRef.get(), requester, posId, config, adCount);
            case 2:
                return new NativeExpressAd(activityRef.get(), requester, posId, config, adCount);
            case 4:
                return new NativeImageAd(activityRef.get(), requester, posId, config, adCount);
            case 8:
                return new FeedListNativeAdLoader(activityRef.get(), requester, posId, config, adCount);
            case 10:
                return new NativeGroupAd(activityRef.get(), requester, posId, config, adCount);
            default:
                // Source types other than 1, 2, 4, 8 and 10 produce no adapter.
                return null;
        }
    }

    @Override
    public void onAdResponse(AdSlotConfig config) {
        AdRequestController controller = new AdRequestController(posId, this, loaderCallback);
        // Only successful loads (event 1) and per-source failures are handled here; the final
        // result comes through loaderCallback.
        controller.setCallback(new AdRequester.EventListener() {
            @Override
            public void onLoaded(AdSourceConfig config) {
                ImpressionLimiter.recordEvent(config, 1);
            }

            @Override
            public void onFailed(AdSourceConfig config, int errCode, String errMsg) {
                reportFailure(config, errCode, errMsg);
            }
        });
        controller.loadAll(config.sources, config.groups);
    }
}
