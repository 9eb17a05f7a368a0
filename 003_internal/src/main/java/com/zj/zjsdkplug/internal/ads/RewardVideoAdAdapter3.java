/*
 * Adapts a reward video ad from the ad SDK to the plugin's ShowableAd and bidding contracts, with
 * the same load, show and bidding flow as the interstitial adapter. loadAd clears the flags and
 * creates a new instance on each call. onVideoCached marks the ad loaded and hands it to the
 * loader, while onError reports a failure to it. show displays only when checkValid returns 1, and
 * onReward is passed on as onInfo. checkValid also honours the SDK's hasShown and, when isValid
 * throws, an expiry timestamp read through reflection.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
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

public class RewardVideoAdAdapter3 extends ShowableAd implements BiddingAd, RewardVideoADListener {
    /**
     * Replaced on each loadAd without the earlier instance being closed or destroyed.
     */
    public RewardVideoAD rewardVideoAD;
    public final WeakReference<Activity> activityRef;
    public final AdConfig config;
    //竞价结果
    public int costPrice;
    /**
     * Tag for log calls and the error-report prefix.
     */
    public static final String REWARD_CODE = "-302";

    public RewardVideoAdAdapter3(Activity activity, AdLoader loader, AdCallback listener, String curADKey,
                                 ItemConfig itemConfig, AdConfig config) {
        super(loader, listener, curADKey, itemConfig);
        activityRef = new WeakReference<>(activity);
        this.config = config;
    }

    @Override
    public void show(Activity activity) {
        // Same three-way split as the interstitial adapter: 1 shows, 0 reports 993004, -1 reports
        // 993003.
        int valid = checkValid();
        if (valid == 1) {
            try {
                if (itemConfig.config.isConfirmDialog()) {
                    try {
                        rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable ignored) {
                    }
                }
                // A caller-supplied activity takes precedence over the weakly held one.
                if (activity == null) {
                    activity = activityRef.get();
                }
                if (activity == null || activity.isFinishing()) {
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    }
                    return;
                }
                rewardVideoAD.showAD(activity);
                // Marked only after showAD returns; an exception leaves it false and is reported
                // as 993003.
                shown = true;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(REWARD_CODE, "showAD error", e);
                if (listener != null) {
                    ErrorReporter.report(e, "", listener, itemConfig, 993003);
                }
            }
        } else if (valid == 0) {
            if (listener != null) {
                listener.onError(itemConfig, 993004,
                        "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        } else {
            if (listener != null) {
                listener.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void loadAd() {
        // Flags are cleared before building the new instance, so checkValid gives -1 until
        // onVideoCached.
        loaded = false;
        shown = false;
        try {
            // The last constructor argument is the inverse of config.mute.
            rewardVideoAD = new RewardVideoAD(activityRef.get(), itemConfig.name, this, !config.mute);
            rewardVideoAD.loadAD();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(REWARD_CODE, "loadAD error", e);
            // Construction or load errors reach the loader as 992002 only when a loader exists.
            if (loader != null) {
                ErrorCallbackReporter.report(e, REWARD_CODE + "_", loader, itemConfig,
                        992002);
            }
        }
    }

    @Override
    public int getCostPrice() {
        return costPrice;
    }

    @Override
    public void sendBidNotification(boolean win, int secondPrice, int highPrice, int bidStatus, int reasonCode) {
        try {
            if (rewardVideoAD != null) {
                if (win) {
                    //竞胜
                    costPrice = secondPrice;
                    // The map-based win notice is tried first; if it throws, the single-price
                    // fallback is sent highPrice.
                    try {
                        Map<String, Object> ext = new HashMap<>();
                        ext.put("expectCostPrice", secondPrice);
                        ext.put("highestLossPrice", highPrice);
                        rewardVideoAD.sendWinNotification(ext);
                    } catch (Throwable ignored) {
                        rewardVideoAD.sendWinNotification(highPrice);
                    }
                } else {
                    //竞败
                    rewardVideoAD.sendLossNotification(secondPrice, BiddingCodes.mapBiddingType(reasonCode), "2");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(REWARD_CODE, "sendNotification error", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (rewardVideoAD != null) {
                return rewardVideoAD.getECPM();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(REWARD_CODE, "", e);
        }
        // -2 when there is no ad or getECPM threw.
        return -2;
    }

    @Override
    public String getPlacementId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    //1:可展示 0:已展示或已失效 -1:未加载
    public final int checkValid() {
        // Not created or not cached yet means -1.
        if (rewardVideoAD == null || !loaded) {
            return -1;
        }
        // The SDK's own hasShown also counts, so an ad the SDK reports as shown is treated as
        // spent even when the local flag was not set.
        if (shown || rewardVideoAD.hasShown()) {
            return 0;
        }
        try {
            return rewardVideoAD.isValid() ? 1 : 0;
        } catch (Throwable ignored) {
        }
        //isValid不可用时按过期时间判断
        try {
            // Fallback when isValid throws: with expiry 50000 and elapsedRealtime 49500, 49500 >=
            // 49000 holds, so 0 is returned; a null timestamp also gives 0.
            Class<?> c = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            Method getExpireMethod = c.getMethod("getExpireTimestamp");
            Long expireTimestamp = (Long) getExpireMethod.invoke(rewardVideoAD);
            if (expireTimestamp == null || SystemClock.elapsedRealtime() >= expireTimestamp - 1000) {
                return 0;
            }
        } catch (Throwable ignored) {
        }
        // Reached when isValid threw and the reflective expiry check either threw or found the ad
        // unexpired.
        return 1;
    }

    @Override
    public void onADClick() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    @Override
    public void onADClose() {
        if (listener != null) {
            listener.onClose(itemConfig);
        }
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onADLoad() {
    }

    @Override
    public void onADShow() {
        if (listener != null) {
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onError(AdError adError) {
        // Load failures are forwarded to the loader and reported to AdReporter as type 4 with the
        // SDK code and message.
        if (loader != null) {
            loader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward is passed to the listener as onInfo with no data from the map.
        if (listener != null) {
            listener.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onVideoCached() {
        if (loader != null) {
            // The ad counts as loaded only once the video is cached, not at onADLoad.
            loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onPlayEnd(itemConfig);
        }
    }
}
