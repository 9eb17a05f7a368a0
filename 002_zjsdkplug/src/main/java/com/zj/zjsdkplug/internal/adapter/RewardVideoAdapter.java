/*
 * Wraps one reward video from the com.qq.e SDK. loadAd creates and loads a new RewardVideoAD with
 * this adapter as its listener, and the SDK then calls the listener methods below, which send
 * results to adConfig and events to eventListener. Success is reported only from onVideoCached,
 * which also sets the inherited cached flag. show checks cached, shown and the ad's own validity
 * before displaying. Through BidDetail the class also takes part in bidding: it reads the ad's
 * eCPM and sends win or loss notices back to the SDK.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.SDKDispatcher;
import com.zj.zjsdkplug.internal.setting.AdSettings2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 激励视频
 */
public class RewardVideoAdapter extends AbstractAdAdapter
        implements BidDetail, RewardVideoADListener {
    private static final String TAG = "-302";
    private final WeakReference<Activity> activityRef;
    private final AdSettings2 adParams;
    private RewardVideoAD rewardVideoAD;
    /**
     * Price from the last winning bid. It stays 0 until reportBidResult reports a win, and
     * getBidStatus returns it.
     */
    private int winPrice;

    public RewardVideoAdapter(Activity activity, AdRequester adListener,
                              WebHookAdapter eventListener, String tag, AdSourceConfig adSource,
                              AdSettings2 adParams) {
        super(adListener, eventListener, tag, adSource);
        activityRef = new WeakReference<>(activity);
        this.adParams = adParams;
    }

    /**
     * 广告缓存状态校验
     *
     * @return -1无广告或未缓存,0已展示或已过期,1未展示且未过期
     */
    private int checkValidity() {
        // Before onVideoCached, or after loadAd has reset the flags, the result is -1. Either the
        // adapter's own shown flag or the SDK's hasShown then marks the ad as used.
        if (rewardVideoAD == null || !cached) {
            return -1;
        } else if (shown || rewardVideoAD.hasShown()) {
            return 0;
        } else {
            boolean isValid;
            try {
                isValid = rewardVideoAD.isValid();
            } catch (Throwable e) {
                // If isValid throws, the ad counts as valid unless the expiry timestamp can be
                // read by reflection. If that also fails, the method returns 1.
                isValid = true;

                try {
                    Class<?> clazz = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
                    Method method = clazz.getMethod("getExpireTimestamp");
                    Long timestamp = (Long) method.invoke(rewardVideoAD);
                    // At least one second must remain before expiry. With an expiry of 50000 ms,
                    // an elapsedRealtime of 48500 gives 48500 < 49000, so the ad is valid; 49500
                    // fails the test and the method returns 0. A null timestamp also counts as
                    // invalid.
                    isValid = timestamp != null && SystemClock.elapsedRealtime() < timestamp - 1000;
                } catch (Throwable ignored) {
                }
            }

            if (isValid) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getBidPrice() {
        try {
            // Returns -2 when no ad has been created yet or when getECPM throws.
            return rewardVideoAD != null ? rewardVideoAD.getECPM() : -2;
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
            return -2;
        }
    }

    @Override
    public void show(boolean isPreload) {
        int validity = checkValidity();
        if (validity == 1) {
            try {
                // Setting the download confirm listener is optional; if it fails, the ad is still
                // shown.
                if (adSource.params.isDownloadConfirmEnabled()) {
                    try {
                        rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable ignored) {
                    }
                }

                rewardVideoAD.showAD(activityRef.get());
                // Set only after showAD returns without throwing, so a second show gets 0 from
                // checkValidity and reports 993004.
                shown = true;
            } catch (Throwable e) {
                Logger.error(TAG, "showAD error", e);
                if (eventListener != null) {
                    eventListener
                            .onReceiveError(adSource, 993003,
                                    TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (validity == 0) {
            // Result 0 covers both an ad that was already shown and one that has expired; both are
            // reported with 993004.
            if (eventListener != null) {
                eventListener.onReceiveError
                        (adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (eventListener != null) {
                eventListener.onReceiveError
                        (adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void reportBidResult(boolean isWin, int secPrice, int price, int winnerAdt,
                                int loseReason) {
        try {
            if (rewardVideoAD != null) {
                if (isWin) {
                    // Only wins are stored; a loss leaves winPrice unchanged. Both notices are
                    // skipped when no ad exists.
                    winPrice = price;
                    rewardVideoAD.sendWinNotification(price);
                } else {
                    rewardVideoAD.sendLossNotification(secPrice, mapBiddingType(loseReason), "2");
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        return winPrice;
    }

    @Override
    public String getRequestId() {
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void loadAd() {
        // Both flags are reset before the new ad is created, so show gets -1 until onVideoCached
        // fires for the new ad.
        cached = false;
        shown = false;
        try {
            // Every load replaces any earlier ad. adSource.platform is passed as its ID, this
            // adapter as its listener, and adParams.muted as the mute setting.
            rewardVideoAD = new RewardVideoAD(activityRef.get(),
                    adSource.platform, this, adParams.muted);
            rewardVideoAD.loadAD();
        } catch (Throwable e) {
            Logger.error(TAG, "loadAD error", e);
            if (adConfig != null) {
                adConfig.onFailure(adSource, 992002,
                        TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }


    @Override
    public void onADClick() {
        if (eventListener != null) {
            eventListener.onPageStart(adSource);
        }
    }

    @Override
    public void onADClose() {
        if (eventListener != null) {
            eventListener.onPageFinish(adSource);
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
        if (eventListener != null) {
            eventListener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onError(AdError adError) {
        // Load and display errors both arrive here and go to adConfig.onFailure, not to
        // eventListener.
        if (adConfig != null) {
            adConfig
                    .onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
            SDKDispatcher
                    .recordEvent(adSource, 4, adError.getErrorCode(),
                            adError.getErrorMsg());
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (eventListener != null) {
            eventListener.onOverrideUrl(adSource, null);
        }
    }

    @Override
    public void onVideoCached() {
        if (adConfig != null) {
            // cached is set only when adConfig exists, so without it show keeps getting -1 even
            // after the video is cached.
            cached = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (eventListener != null) {
            eventListener.onClose(adSource);
        }
    }
}
