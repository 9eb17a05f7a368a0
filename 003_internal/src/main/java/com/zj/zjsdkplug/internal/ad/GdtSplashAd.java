/*
 * Wraps a splash ad from the com.qq.e SDK as an adapter that can take part in bidding. The
 * constructor chooses normal or full-screen mode and may write a shakable value into the SDK's
 * global settings. loadAd creates a SplashAD and only fetches it, and onADLoaded marks it loaded
 * and hands it to the loader. showAd then puts the fetched ad into the container and sets adShown.
 * adShown decides whether a later onNoAD is a load failure for the loader or a show error for the
 * callback. Dismiss, present and click events are forwarded to the callback.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.Map;

public class GdtSplashAd extends AdAdapter implements BiddingAd, SplashADListener {
    /**
     * Tag for the logger and prefix of reported load errors, distinct from the interstitial
     * adapter's "-102".
     */
    public static final String ERROR_CODE = "-101";
    /**
     * Recreated on every loadAd; showAd uses it without a null check, so a show before any load
     * lands in showAd's catch block and reports 993002.
     */
    public SplashAD splashAd;
    /**
     * Set when showAd hands the ad to the SDK and reset by the next loadAd; onNoAD reads it to
     * decide where an error goes.
     */
    public boolean adShown;
    public int bidPrice;
    /**
     * 1 selects the full-screen fetch and show calls, and any other value the normal splash calls;
     * forced to 0 when the probe in the constructor throws.
     */
    public int fullScreenMode;

    public GdtSplashAd(Activity activity, AdLoader loader, AdCallback callback, String appId, ItemConfig itemConfig, int fullscreen) {
        super(activity, loader, callback, appId, itemConfig);
        this.fullScreenMode = fullscreen;
        // Only a request for mode 1 is probed, and any Throwable from the probe drops the adapter
        // back to mode 0.
        if(fullscreen == 1){
            // fall back to the normal splash when the full screen API is not available
            try {
                Class.forName("").getMethod("fetchFullScreenAdOnly");
            }catch (Throwable tr){
                fullScreenMode = 0;
            }
        }
        // A shakable value of -1 leaves the SDK's global settings alone; any other value is
        // written as a string, e.g. 0 becomes {"shakable"="0"}. A missing GlobalSetting class is
        // silently ignored, while errors reading the config are logged.
        try{
            int shakeable = itemConfig.config.getInt("shakable");
            if(shakeable != -1){
                try {
                    Class.forName("com.qq.e.comm.managers.setting.GlobalSetting");
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("shakable", String.valueOf(shakeable));
                    GlobalSetting.setExtraUserData(extraMap);
                }catch (Throwable tr){
                }
            }
        }catch (Throwable tr){
            ZjLogger.logErrorWithStack(ERROR_CODE, "set shakeable error", tr);
        }
    }

    @Override
    public int getECPM() {
        try {
            if (this.splashAd != null) {
                return this.splashAd.getECPM();
            }
        } catch (Throwable tr) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "", tr);
        }
        return -2;
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public String getPlacementId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public void sendBidNotification(boolean win, int price, int secondPrice, int winnerNotifyType, int firstPrice) {
        try {
            if (this.splashAd != null) {
                if (win) {
                    this.bidPrice = price;
                    try {
                        Map<String, Object> extraInfo = new HashMap<>();
                        extraInfo.put("expectCostPrice", price);
                        extraInfo.put("highestLossPrice", secondPrice);
                        this.splashAd.sendWinNotification(extraInfo);
                    }catch (Throwable tr){
                        this.splashAd.sendWinNotification(secondPrice);
                    }
                }else{
                    this.splashAd.sendLossNotification(price, BiddingCodes.mapBiddingType(firstPrice), "2");
                }
            }
        } catch (Throwable tr) {
            ZjLogger.logWarnWithStack(ERROR_CODE, "sendNotification error", tr);
        }
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                // Reset so an error from this new fetch goes to the loader, not to the callback of
                // an earlier show.
                adShown = false;
                try {
                    this.splashAd = new SplashAD(activityRef.get(), itemConfig.name, this, 3000);
                    // In full-screen mode a reward listener is attached before fetching, and each
                    // reward reaches the callback as info with no extra data.
                    if(fullScreenMode == 1){
                        this.splashAd.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                if (callback != null) {
                                    callback.onInfo(itemConfig, null);
                                }
                            }
                        });
                        // Both branches only fetch; nothing is displayed until showAd.
                        this.splashAd.fetchFullScreenAdOnly();
                    }else{
                        this.splashAd.fetchAdOnly();
                    }
                } catch (Throwable tr) {
                    ZjLogger.logErrorWithStack(ERROR_CODE, "fetchAdOnly error", tr);
                    // A throw while creating or fetching becomes a loader failure with code 992002
                    // and the tag "-101_".
                    ErrorCallbackReporter.report(tr, ERROR_CODE + "_", loader, itemConfig, 992002);
                }
            } else {
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        // A null container is rejected with 992011 before the SDK is touched.
        if(container == null){
            if (callback != null) {
                callback.onError(itemConfig, 992011, "容器不能为空");
            }
            return;
        }
        try {
            // A failure to attach the download confirmation listener is logged on its own, so the
            // show still goes ahead.
            if(itemConfig.config.isConfirmDialog()){
                try {
                    splashAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                }catch (Throwable tr){
                    ZjLogger.logErrorWithStack(ERROR_CODE, "setDownloadConfirmListener error", tr);
                }
            }
            // Full-screen mode checks isValid first; an invalid ad gets 993003 and adShown stays
            // false. Normal mode shows without that check.
            if(fullScreenMode == 1) {
                boolean valid = splashAd.isValid();
                if (valid) {
                    // adShown is set before the SDK call so an onNoAD raised during the show is
                    // routed to the callback.
                    this.adShown = true;
                    splashAd.showFullScreenAd(container);
                } else if (callback != null) {
                    callback.onError(this.itemConfig, 993003, "");
                }
            }else {
                this.adShown = true;
                splashAd.showAd(container);
            }
        } catch (Throwable tr) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "showAd error", tr);
            if (super.callback != null) {
                ErrorReporter.report(tr, "", callback, itemConfig, 993002);
            }
        }
    }

    @Override
    public void onADDismissed() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if(adShown && callback != null){
            int code = adError.getErrorCode();
            String msg = code + "|" + adError.getErrorMsg();
            int event;
            if(code == 4004 || code == 4005){
                event = 993005;
            }else{
                event = 993001;
            }
            callback.onError(itemConfig, event, msg);
        }else if (loader != null) {
            loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
        }
        AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADPresent() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onADClicked() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long l) {
        if (loader != null) {
            super.loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

}
