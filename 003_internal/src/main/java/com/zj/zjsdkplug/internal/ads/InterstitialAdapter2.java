/*
 * Adapts an interstitial slot to the shared loader/listener flow using the Dsp SDK only. loadAd
 * builds a DspInterstitialAdRequest from the item's config and asks the SDK load manager for an
 * ad; the result arrives through onInterstitialAdLoad or onLoadError, which update the loaded flag
 * and ad object and notify the loader. show plays the ad only when getState says it is loaded and
 * not yet shown, and the SDK's show, click, close and error events are forwarded to the listener.
 * Bidding results and eCPM are passed to or read from the loaded SDK ad.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspInterstitialAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspInterstitialAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class InterstitialAdapter2 extends ShowableAd implements BiddingAd, DspLoadManager.InterstitialAdListener, DspInterstitialAd.InteractionListener {

    /**
     * Tag used in this class's log calls and as the prefix for load-error reports.
     */
    public static final String AD_CODE = "-318";

    /**
     * Null until onInterstitialAdLoad stores it; every show, bidding and eCPM path depends on it.
     */
    public DspInterstitialAd interstitialAd;
    /**
     * Weak so the adapter does not keep the activity alive; used only when show receives null.
     */
    public final WeakReference<Activity> activityRef;

    public InterstitialAdapter2(Activity activity, AdLoader loader, AdCallback adCallback, String posId, ItemConfig item) {
        super(loader, adCallback, posId, item);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        if (loader == null) {
            return;
        }
        // The check uses the SDK's current top activity, not the constructor's activity.
        if (SdkConfig.AppConfigHolder.getInstance().getTopActivity() == null) {
            // 判断Activity是否有效
            loader.onFailure(item, 992012, "Activity为空或Finished");
            return;
        }
        try {
            DspLoadManager manager = Dsp.getLoadManager();
            if (manager == null) {
                if (loader != null) {
                    loader.onFailure(item, 992006, "渠道初始化未完成");
                }
                return;
            }
            DspInterstitialAdRequest request = new DspInterstitialAdRequest(item.name);
            // 处理补充配置
            if (item.config.getInt("init_switch") == 1) {
                String appId = item.config.getString("app_id");
                if (StringUtils.isNotBlank(appId)) {
                    request.setAppId(appId);
                }
            }
            // Exceptions here are swallowed, so the load continues with whichever setters already
            // ran.
            try {
                // Defaults to 15; 0 turns shaking off, and the value doubles as the required
                // force, so 20 means shakeable with force 20.
                int shakePower = item.config.optInt("shake_power", 15);
                request.isShakeable(shakePower != 0);
                request.setShakeRequireForce(shakePower);
                // Only a falling value of 0 disables the falling view; the default 1 keeps it.
                int falling = item.config.optInt("falling", 1);
                request.isDisableFallingView(falling == 0);
                // A value of 0, the default, passes true to isEnableSlideView; only
                // download_confirm 1 asks for confirmation.
                int slide = item.config.optInt("enable_slide", 0);
                request.isEnableSlideView(slide == 0);
                int downConfirm = item.config.optInt("download_confirm", 0);
                request.isDownloadConfirm(downConfirm == 1);
            } catch (Throwable ignore) {}
            // Reset before the request, so getState returns -1 until the load callback arrives.
            loaded = false;
            shown = false;
            manager.loadInterstitialAd(request, this);
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(AD_CODE, "loadAd error", t);
            // Setup errors are kept inside loadAd and handed to ErrorCallbackReporter with code
            // 992002.
            ErrorCallbackReporter.report(t, AD_CODE + "_", loader, item, 992002);
        }
    }

    @Override
    public void show(Activity activity) {
        // 1 means loaded and unshown, 0 means already shown, -1 means not loaded.
        int state = getState();
        if (state == 1) {
            try {
                // A null argument falls back to the constructor's activity if still referenced.
                if (activity == null) {
                    activity = activityRef.get();
                }
                interstitialAd.setInteractionListener(InterstitialAdapter2.this);
                interstitialAd.showInterstitialAd(activity);
                // Set only after the show call returns normally, so a throw keeps the ad showable
                // for a retry.
                shown = true;
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(AD_CODE, "showAd error", t);
                if (listener != null) {
                    ErrorReporter.report(t, "", listener, item, 993002);
                }
            }
        } else if (state == 0) {
            // Repeated show attempts get 993004 instead of a replay.
            if (listener != null) {
                listener.onError(item, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (listener != null) {
                listener.onError(item, 993003, "");
            }
        }
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    /**
     * Zero until a won bidding notice stores the price returned by getBidPrice.
     */
    public int bidPrice;

    /**
     * With no loaded ad nothing is sent. A win sends the second price and keeps bidPrice; a loss
     * sends this price with the mapped additionInfo, and lossReason is unused.
     */
    @Override
    public void notifyBidding(boolean won, int bidPrice, int secondPrice, int lossReason, int additionInfo) {
        try{
            DspInterstitialAd atInstance = interstitialAd;
            if (atInstance != null && won) {
                this.bidPrice = bidPrice;
                atInstance.biddingSuccess(secondPrice);
            } else if (atInstance != null){
                atInstance.biddingFail(bidPrice, BiddingCodes.mapBiddingType(additionInfo));
            }
        }catch (Throwable t) {
            ZjLogger.logWarnWithStack(AD_CODE, "", t);
        }
    }

    /**
     * Returns -2 when no ad is loaded or the SDK call throws.
     */
    @Override
    public int getEcpm() {
        try {
            if (interstitialAd != null) {
                return interstitialAd.getEcpm();
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(AD_CODE, "", t);
        }
        return -2;

    }

    @Override
    public String getPosId(){
        return item != null ? item.name : "";
    }

    /**
     * Needs both a stored ad and the loaded flag; otherwise -1 even if an earlier ad object
     * remains.
     */
    public final int getState() {
        if (interstitialAd != null && loaded) {
            if (shown) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Load failures go to the loader and are also reported to AdReporter.
     */
    @Override
    public void onLoadError(int code, String msg) {
        if (loader != null) {
            // 回调加载失败
            loader.onFailure(item, code, msg);
        }
        AdReporter.report(item, 4, code, msg);
    }

    @Override
    public void onInterstitialAdLoad(@NonNull DspInterstitialAd interstitialAd) {
        // Without a loader the ad is not stored, so the state remains -1.
        if (loader == null) {
            return;
        }
        loaded = true;
        this.interstitialAd = interstitialAd;
        // 回调加载成功
        loader.onLoaded(item, this);
    }

    /**
     * Post-load errors go to the show listener rather than the loader.
     */
    @Override
    public void onInterstitialAdError(int code, String msg) {
        if (listener != null) {
            listener.onError(item, code, msg);
        }
    }

    @Override
    public void onInterstitialAdShow() {
        if (listener != null) {
            listener.onShow(item);
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public void onInterstitialAdClose() {
        // Only onClose is sent here, with no onInfo call before it.
        if (listener != null) {
            listener.onClose(item);
        }
    }
}
