/*
 * Wraps a Baidu express interstitial so it can be loaded, shown and bid on. loadAd builds a fresh
 * SDK ad for the configured slot and registers this object as its listener; the SDK callbacks then
 * report success or failure to the loader. The loaded and shown flags, set by those callbacks and
 * by show, feed getAdState, which decides whether show displays the ad or reports an error to the
 * ad callback. Server bidding results are passed back to the SDK, and a winning base price is kept
 * for getBidPrice.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

//百度插屏广告，当前使用模版插屏
public class BaiduInterstitialAd extends ShowableAd implements BiddingAd, ExpressInterstitialListener {

    //region 初始化参数
    //广告插屏对象
    public ExpressInterstitialAd interstitialAd;
    /**
     * Held weakly so the ad does not keep the Activity alive; each use re-reads it and treats null
     * or finishing as a 992012 failure.
     */
    public final WeakReference<Activity> activityRef;
    //endregion

    public static final String ERROR_TAG = "-308";
    /**
     * Zero until a winning bidding result stores the base price in onBiddingResult.
     */
    public int bidPrice;

    public BaiduInterstitialAd(Activity activity, AdLoader loader, AdCallback listener, String adCode, ItemConfig itemConfig) {
        super(loader, listener, adCode, itemConfig);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to send load results, so the call does nothing.
        if (loader == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Reset before the new request so getAdState reports -1 until a success callback sets
        // loaded again.
        loaded = false;
        shown = false;
        try {
            // The previous SDK ad is destroyed before the field is overwritten, since its
            // reference would otherwise be lost.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            // The slot id given to the SDK is the config item's name, the same value getAdId
            // returns.
            interstitialAd = new ExpressInterstitialAd(activityRef.get(), itemConfig.name);
            //按配置设置百度AppSid
            if (itemConfig.config.getInt("init_switch") == 1) {
                // setAppSid is called only when init_switch equals 1 and the configured value is
                // not blank.
                String baiduAppId = itemConfig.config.getString("app_sid");
                if (StringUtils.isNotBlank(baiduAppId)) {
                    interstitialAd.setAppSid(baiduAppId);
                }
            }
            //设置弹窗边框
            interstitialAd.setDialogFrame(itemConfig.config.isConfirmDialog());
            // The listener must be set before load so the load callbacks below reach this object.
            interstitialAd.setLoadListener(this);
            interstitialAd.load();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(ERROR_TAG, "load error", t);
            // Any exception while building or loading is reported to the loader with code 992002,
            // so the caller still receives a failure.
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void show(Activity activity) {
        // State 1 shows the ad, 0 reports 993004, and any other value (-1) reports 993003.
        int state = getAdState();
        if (state == 1) {
            //未展示，广告可用，展示
            try {
                // The Activity passed in takes priority; the stored one is only a fallback when
                // the argument is null.
                Activity adActivity = activity != null ? activity : activityRef.get();
                if (adActivity == null || adActivity.isFinishing()) {
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity为空或Finished");
                    }
                    return;
                }
                interstitialAd.show(adActivity);
                // Set only after show returns without throwing, so a failed show leaves the state
                // at 1 for another attempt.
                shown = true;
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(ERROR_TAG, "show error", t);
                if (listener != null) {
                    ErrorReporter.report(t, ERROR_TAG + "_", listener, itemConfig, 993002);
                }
            }
        } else if (state == 0) {
            //已展示过，广告不可用
            if (listener != null) {
                listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            //广告未加载或已过期
            if (listener != null) {
                listener.onError(itemConfig, 993003, "广告过期，请重新请求");
            }
        }
    }


    //region Implements BiddingAd
    //服务端比价竞价
    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    /**
     * 竞价结果回传
     */
    @Override
    public void onBiddingResult(boolean biddingResult, int basePrice, int secondPrice, int rank, int resultCode) {
        // Any exception, such as a result arriving before loadAd created the SDK ad, is logged as
        // a warning and the result is dropped.
        try {
            if (biddingResult) {
                //胜出，记录价格并上报竞胜价格
                bidPrice = basePrice;
                interstitialAd.biddingSuccess(String.valueOf(secondPrice));
            } else {
                //落败，上报竞败原因
                interstitialAd.biddingFail(String.valueOf(BiddingCodes.mapAdType(resultCode)));
            }
        } catch (Throwable t) {
            ZjLogger.logWarnWithStack(ERROR_TAG, "biddingReportError...", t);
        }
    }

    /**
     * 广告填充率
     *
     * @return -2表示广告对象不存在或解析失败，否则为百度返回的ecpm等级
     */
    @Override
    public int getEcpmLevel() {
        try {
            if (interstitialAd != null) {
                // The SDK gives the level as a string; text that does not parse as an int falls
                // through to -2.
                return Integer.parseInt(interstitialAd.getECPMLevel());
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(ERROR_TAG, "cast ECPMLevel error, lv = " + interstitialAd.getECPMLevel(), t);
        }
        return -2;
    }

    @Override
    public String getAdId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    //广告状态
    public final int getAdState() {
        // A missing SDK ad, or one without a success callback yet, counts as not loaded (-1).
        if (interstitialAd == null || !loaded) {
            //广告未加载
            return -1;
        } else if (shown) {
            //已展示过，广告不可用
            return 0;
        } else {
            //未展示，判断当前是否可用
            try {
                // 0 here also covers an unshown ad that is no longer ready, so show reports the
                // same 993004 for both.
                return interstitialAd.isReady() ? 1 : 0;
            } catch (Throwable t) {
                // If the readiness check throws, the ad is assumed usable and show will try to
                // display it.
                return 1;
            }
        }
    }

    //endregion

    //region Implements ExpressInterstitialListener

    //广告曝光完成
    @Override
    public void onADExposed() {
        if (listener != null) {
            listener.onShow(itemConfig);
        }
    }

    //广告曝光失败
    @Override
    public void onADExposureFailed() {
        if (listener != null) {
            // The error goes to the ad callback and is also reported with type 4 and code 10006;
            // both are skipped when no listener is set.
            listener.onError(itemConfig, 993006, "onADExposureFailed");
            AdReporter.report(itemConfig, 4, 10006, "onADExposureFailed");
        }
    }

    //广告加载成功
    @Override
    public void onADLoaded() {
        // The reflection lookup decides which callback reports success: if the listener interface
        // declares onAdCacheSuccess, getMethod succeeds and nothing happens here; otherwise the
        // NoSuchMethodException lands in the catch and success is reported here, so onLoaded fires
        // once per load.
        try {
            //SDK接口含onAdCacheSuccess时由其回调加载成功，否则在此回调
            ExpressInterstitialListener.class.getMethod("onAdCacheSuccess");
        } catch (Throwable t) {
            if (loader != null) {
                loaded = true;
                loader.onLoaded(itemConfig, this);
            }
        }
    }

    //广告加载缓存失败
    @Override
    public void onAdCacheFailed() {
        if (loader != null) {
            // A cache failure goes to the loader with code 10006 but, unlike onAdFailed, is not
            // passed to AdReporter.
            loader.onFailure(itemConfig, 10006, "onAdCacheFailed");
        }
    }

    //广告加载缓存完成
    @Override
    public void onAdCacheSuccess() {
        if (loader != null) {
            // Setting loaded first means getAdState already sees the ad as loaded if the loader
            // reads it inside onLoaded.
            loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    //广告点击
    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    //广告关闭
    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onClose(itemConfig);
        }
    }

    //广告加载失败
    @Override
    public void onAdFailed(int code, String error) {
        if (loader != null) {
            // The SDK's own code and message are forwarded to the loader, then reported with type
            // 4.
            loader.onFailure(itemConfig, code, error);
            AdReporter.report(itemConfig, 4, code, error);
        }
    }

    //落地页关闭，不做处理
    @Override
    public void onLpClosed() {
    }

    //无广告
    @Override
    public void onNoAd(int code, String error) {
        if (loader != null) {
            // No fill is handled like a load failure, with the SDK's code passed through
            // unchanged.
            loader.onFailure(itemConfig, code, error);
            AdReporter.report(itemConfig, 4, code, error);
        }
    }

    //不做处理
    @Override
    public void onVideoDownloadFailed() {
    }

    //不做处理
    @Override
    public void onVideoDownloadSuccess() {
    }
    //endregion
}
