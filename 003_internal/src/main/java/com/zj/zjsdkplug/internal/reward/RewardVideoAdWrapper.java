/*
 * Wraps one rewarded video ad from the com.qq.e SDK behind the same loader and bidding interface
 * as the interstitial wrapper. loadAd creates and requests the ad, and the SDK reports back
 * through the listener methods. onVideoCached, not onADLoad, applies the reward_filter check, sets
 * loaded and passes the ad to adLoader. Bidding code reads getECPM and calls sendNotification,
 * then show or showAd checks getState. getState combines loaded, hasShown, isValid and, as a
 * fallback, the expire timestamp. A successful show clears loaded, and reward, play-end, click and
 * close events go to callback.
 */
package com.zj.zjsdkplug.internal.reward;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdWrapper extends AdWrapperBase implements BiddingAd, RewardVideoADListener {

    /**
     * Prefix for log lines and, with an underscore appended, for load error reports.
     */
    public static final String AD_CODE = "-201";
    public final WeakReference<Activity> activityRef;
    public int price;
    public RewardVideoAD rewardVideoAD = null;

    public RewardVideoAdWrapper(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig3 config) {
        super(adLoader, adCallback, posId, itemConfig, config);
        activityRef = new WeakReference<>(activity);
        // Reward info from this wrapper carries type 3 in params.
        params.put("type", 3);
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void sendNotification(boolean isWin, int secondPrice, int firstPrice, int totalNum, int winNum) {
        try {
            if (rewardVideoAD != null) {
                if (isWin) {
                    price = secondPrice;
                    try {
                        Map<String, Object> eCPMLevelInfo = new HashMap<>();
                        eCPMLevelInfo.put("expectCostPrice", secondPrice);
                        eCPMLevelInfo.put("highestLossPrice", firstPrice);
                        rewardVideoAD.sendWinNotification(eCPMLevelInfo);
                    } catch (Throwable tn) {
                        rewardVideoAD.sendWinNotification(firstPrice);
                    }
                } else {
                    rewardVideoAD.sendLossNotification(secondPrice, BiddingCodes.mapBiddingType(winNum), "2");
                }
            }
        } catch (Throwable tt) {
            ZjLogger.logWarnWithStack(AD_CODE, "sendNotification error", tt);
        }
    }

    @Override
    public int getECPM() {
        if (rewardVideoAD != null) {
            try {
                return rewardVideoAD.getECPM();
            } catch (Throwable tt) {
                ZjLogger.logErrorWithStack(AD_CODE, "", tt);
            }
        }
        // -2 covers both the case where no ad has been created yet and the case of an SDK error.
        return -2;
    }

    @Override
    public String getAdId() {
        if (itemConfig != null) {
            return itemConfig.name;
        }
        return "";
    }

    @Override
    public int getState() {
        // -1 when not loaded. 0 once the SDK says the ad has shown or reports it invalid. 1 when
        // it is ready to play.
        int state = -1;
        if (rewardVideoAD != null && loaded) {
            state = 0;
            if (!rewardVideoAD.hasShown()) {
                state = 1;
                try {
                    if (!rewardVideoAD.isValid()) {
                        state = 0;
                    }
                } catch (Throwable tt) {
                    // isValid unavailable: fall back to the expire timestamp, read via reflection
                    try {
                        // Called by reflection; if the method is missing or the call fails, the
                        // exception is swallowed and state stays 1.
                        Class<?> aClass = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
                        Method getExpireTimestamp = aClass.getMethod("getExpireTimestamp");
                        Object expireValue = getExpireTimestamp.invoke(rewardVideoAD);
                        if (expireValue == null) {
                            return 0;
                        }
                        long expire = (long) expireValue;
                        long atp = SystemClock.elapsedRealtime();
                        // Treats the ad as expired one second early, measured against
                        // SystemClock.elapsedRealtime(). For example, with expire 50000 and a
                        // reading of 49200, 49200 >= 49000, so 0 is returned.
                        if (atp >= expire - 1000) {
                            return 0;
                        }
                    } catch (Throwable tt2) {
                    }
                }
            }
        }
        return state;
    }

    @Override
    public void show() {
        showAd(activityRef.get());
    }

    @Override
    public void loadAd() {
        loaded = false;
        if (adLoader != null) {
            try {
                // The last argument is the inverse of adConfig.mute, so a muted config passes
                // false.
                rewardVideoAD = new RewardVideoAD(activityRef.get(), itemConfig.name, this, !adConfig.mute);
                // Verification data is attached only when the flag is on and level is above 1.
                if (adConfig.flag && adConfig.level > 1) {
                    ServerSideVerificationOptions mServerSideVerificationOptions = new ServerSideVerificationOptions.Builder().setUserId(adConfig.userId).setCustomData(adConfig.extra).build();
                    rewardVideoAD.setServerSideVerificationOptions(mServerSideVerificationOptions);
                }
                rewardVideoAD.loadAD();
            } catch (Throwable tt) {
                ZjLogger.logErrorWithStack(AD_CODE, "loadAD error", tt);
                // Errors from construction or the request go to ErrorCallbackReporter with code
                // 992002 and the prefix "-201_".
                ErrorCallbackReporter.report(tt, AD_CODE + "_", adLoader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        int state = getState();
        if (state == 1) {
            try {
                if (callback != null) {
                    // Sent before showing, so it fires even if showAD then throws.
                    callback.onComplete(itemConfig);
                }
                try {
                    if (itemConfig.config.isConfirmDialog()) {
                        rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    }
                } catch (Throwable unused) {
                }
                // If the weak Activity reference was cleared, the SDK's no-argument showAD is used
                // instead.
                if (activity != null) {
                    rewardVideoAD.showAD(activity);
                } else {
                    rewardVideoAD.showAD();
                }
                // Cleared so a repeat call sees state -1 and gets error 993003 instead of
                // replaying.
                loaded = false;
            } catch (Throwable tt) {
                ZjLogger.logErrorWithStack(AD_CODE, "showAD error", tt);
                if (callback != null) {
                    ErrorReporter.report(tt, "", callback, itemConfig, 993003);
                }
            }
        } else if (state == 0) {
            if (callback != null) {
                callback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void onADLoad() {
        // 广告数据加载成功
    }

    @Override
    public void onVideoCached() {
        // 视频素材缓存成功
        if (adLoader != null) {
            try {
                // The filter here uses reward types: above 2 rejects all, 2 rejects type 0, and 1
                // rejects type 1. For instance, filter 1 with type 1 reports 992009 and returns
                // without setting loaded. If reading either value throws, the ad is accepted.
                int filter = itemConfig.config.getInt("reward_filter", 0);
                int type = rewardVideoAD.getRewardAdType();
                if (filter > 2 || filter == 2 && type == 0 || filter == 1 && type == 1) {
                    adLoader.onFailure(itemConfig, 992009, "返回类型不匹配");
                    AdReporter.report(itemConfig, 4, 992009, "");
                    ZjLogger.logError(AD_CODE, "filter = " + filter + " && type = " + type);
                    return;
                }
            } catch (Throwable ignored) {
            }
            // Set before onLoaded, so getState already returns ready during that call.
            loaded = true;
            adLoader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onADShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
        // 视频广告展示
    }

    @Override
    public void onError(AdError error) {
        if (adLoader != null) {
            // Load errors go to adLoader and the reporter with the SDK's code and message.
            adLoader.onFailure(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADExpose() {
        // 广告曝光
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (callback != null) {
            // Sends the wrapper's params map, with type 3, in place of the map the SDK supplies.
            callback.onInfo(itemConfig, params);
        }
    }

    @Override
    public void onVideoComplete() {
        if (callback != null) {
            callback.onPlayEnd(itemConfig);
        }
        // 视频素材播放完毕
    }

    @Override
    public void onADClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
        // 广告点击
    }

    @Override
    public void onADClose() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
        // 广告被关闭
    }
}
