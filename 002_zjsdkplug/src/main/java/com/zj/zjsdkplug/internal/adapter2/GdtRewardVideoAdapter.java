/*
 * Adapts the RewardVideoAD rewarded-video SDK object to the plugin's BaseAdAdapter and BidDetail
 * contracts. loadAd builds a fresh RewardVideoAD with this adapter as its listener. The SDK then
 * calls back onVideoCached or onError, which set the shared loaded flag and report to the
 * AdRequester. show asks checkAdStatus whether the ad can be displayed, and the remaining SDK
 * callbacks are relayed to the WebHookAdapter together with adSource. The bidding methods read the
 * eCPM from the same RewardVideoAD and send win or loss notices through it, so they only act after
 * loadAd has created it.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtRewardVideoAdapter extends BaseAdAdapter implements BidDetail, RewardVideoADListener {
    private static final String logTag = "-201";
    /**
     * Held weakly so the adapter does not keep the Activity alive; get() can return null, which
     * loadAd passes to the SDK constructor and which makes show fall back to the no-argument
     * showAD.
     */
    private final WeakReference<Activity> activityRef;
    private RewardVideoAD gdtRewardAd = null;
    /**
     * Last price passed to a winning reportBidResult; it stays 0 until a win is reported and is
     * what getBidStatus returns.
     */
    private int winPrice;

    public GdtRewardVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String posId, AdSourceConfig source, AdConfig3 config) {
        super(adConfig, listener, posId, source, config);
        this.activityRef = new WeakReference<>(activity);
        // Base-class extras map; it is handed to the listener's onOverrideUrl when the SDK reports
        // a reward.
        this.extras.put("type", 3);
    }

    @Override // com.zj.zjsdkplug.internal.base.BidDetail
    public int getBidPrice() {
        // Returns -2 when no ad object exists yet or when reading the eCPM throws, so callers get
        // a fixed sentinel instead of an exception.
        if (this.gdtRewardAd != null) {
            try {
                return this.gdtRewardAd.getECPM();
            } catch (Throwable error) {
                Logger.error(logTag, "hECPM error", error);
            }
        }
        return -2;
    }

    @Override
    public void loadAd() {
        // Cleared first so a reload never leaves the adapter reporting ready for the previous ad;
        // only onVideoCached sets it back to true.
        this.loaded = false;
        if (this.adConfig == null) {
            return;
        }
        try {
            // The ad slot id is adSource.platform; assigning gdtRewardAd here replaces any earlier
            // ad object, so later status checks and bid notices apply to this one.
            RewardVideoAD rewardVideoAD = new RewardVideoAD(this.activityRef.get(), this.adSource.platform, this, this.config.volumeOn);
            this.gdtRewardAd = rewardVideoAD;
            // Verification options are attached only when enabled and verifyLevel is at least 2;
            // with verifyLevel 1 the ad loads without them.
            if (this.config.serverSideVerification && this.config.verifyLevel > 1) {
                this.gdtRewardAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setUserId(this.config.userId).setCustomData(this.config.customData).build());
            }
            this.gdtRewardAd.loadAD();
        } catch (Throwable error) {
            Logger.error(logTag, "loadAD error", error);
            // Construction or load failures are reported synchronously with code 992002 and the
            // exception's simple class name.
            this.adConfig.onFailure(this.adSource, 992002, "-201_" + error.getClass().getSimpleName());
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(this.activityRef.get());
    }

    @Override
    public void show(Activity activity) {
        int checkAdStatus = checkAdStatus();
        if (checkAdStatus == 1) {
            try {
                // onHide fires before the SDK show call, so it runs even if showAD then throws.
                if (this.listener != null) {
                    this.listener.onHide(this.adSource);
                }
                // Download confirmation is optional; any failure while setting it is swallowed so
                // the ad is still shown.
                try {
                    if (this.adSource.params.isConfirmDownload()) {
                        this.gdtRewardAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    }
                } catch (Throwable ignored) {
                }
                if (activity != null) {
                    this.gdtRewardAd.showAD(activity);
                } else {
                    this.gdtRewardAd.showAD();
                }
            } catch (Throwable error) {
                Logger.error(logTag, "showAD error", error);
                if (this.listener != null) {
                    this.listener.onReceiveError(this.adSource, 993003, "-201_" + error.getClass().getSimpleName());
                }
            }
        } else if (checkAdStatus == 0) {
            if (this.listener != null) {
                this.listener.onReceiveError(this.adSource, 993004, "广告已展示过，请重新请求");
            }
        } else if (this.listener != null) {
            this.listener.onReceiveError(this.adSource, 993003, "广告过期，请重新请求");
        }
    }

    // 1: ready to show, 0: shown or expired, -1: not loaded
    private int checkAdStatus() {
        if (this.gdtRewardAd == null || !this.loaded) {
            return -1;
        }
        if (this.gdtRewardAd.hasShown()) {
            return 0;
        }
        try {
            return this.gdtRewardAd.isValid() ? 1 : 0;
        } catch (Throwable validError) {
            // fall back to the expiry timestamp when isValid is unavailable
            try {
                // Reads the expiry through reflection so this fallback runs only if the method is
                // present. A 1000 ms margin treats an ad that is about to expire as already
                // expired: with expiry 50000 and elapsedRealtime 49200, 49200 >= 49000 gives 0.
                Long l = (Long) Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD").getMethod("getExpireTimestamp").invoke(this.gdtRewardAd);
                return (l == null || SystemClock.elapsedRealtime() >= l.longValue() - 1000) ? 0 : 1;
            } catch (Throwable ignored) {
                // If the timestamp cannot be read either, the ad is assumed to be still valid.
                return 1;
            }
        }
    }

    public void onADLoad() {
    }

    public void onVideoCached() {
        if (this.adConfig != null) {
            try {
                // Rejects the cached ad when its reward type does not match reward_filter. A
                // filter of 0 accepts all types, 1 rejects type 1, 2 rejects type 0, and any value
                // above 2 rejects everything. If reading either value throws, the check is skipped
                // and the ad is accepted.
                int filter = this.adSource.params.getInt("reward_filter", 0);
                int rewardAdType = this.gdtRewardAd.getRewardAdType();
                if (filter > 2 || (filter == 2 && rewardAdType == 0) || (filter == 1 && rewardAdType == 1)) {
                    this.adConfig.onFailure(this.adSource, 992009, "返回类型不匹配");
                    ImpressionLimiter.recordEvent(this.adSource, 4, 992009, "");
                    Logger.info(logTag, "filter = " + filter + " && type = " + rewardAdType);
                    return;
                }
            } catch (Throwable ignored) {
            }
            // Success is reported only here, after the video is cached, and setting loaded is what
            // lets checkAdStatus return ready.
            this.loaded = true;
            this.adConfig.onSuccess(this.adSource, this);
        }
    }

    public void onADShow() {
        if (this.listener != null) {
            this.listener.onProgressChanged(this.adSource);
        }
    }

    public void onADExpose() {
    }

    public void onReward(Map<String, Object> map) {
        if (this.listener != null) {
            this.listener.onOverrideUrl(this.adSource, this.extras);
        }
    }

    public void onADClick() {
        if (this.listener != null) {
            this.listener.onPageStart(this.adSource);
        }
    }

    public void onVideoComplete() {
        if (this.listener != null) {
            this.listener.onClose(this.adSource);
        }
    }

    public void onADClose() {
        if (this.listener != null) {
            this.listener.onPageFinish(this.adSource);
        }
    }

    public void onError(AdError adError) {
        // Load errors are reported to the requester and recorded only while adConfig is set.
        if (this.adConfig != null) {
            this.adConfig.onFailure(this.adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(this.adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override // com.zj.zjsdkplug.internal.base.BidDetail
    public int getBidStatus() {
        return this.winPrice;
    }

    @Override // com.zj.zjsdkplug.internal.base.BidDetail
    public void reportBidResult(boolean isWin, int lossPrice, int winPrice, int lossReason, int prePrice) {
        try {
            if (this.gdtRewardAd != null) {
                if (isWin) {
                    // The win price is stored before notifying, so getBidStatus reflects it even
                    // if sendWinNotification throws.
                    this.winPrice = winPrice;
                    this.gdtRewardAd.sendWinNotification(winPrice);
                    return;
                }
                // A loss sends the loss price, the bidding type derived from prePrice and a fixed
                // reason string; an exception from either notice is only logged.
                this.gdtRewardAd.sendLossNotification(lossPrice, mapBiddingType(prePrice), "2");
            }
        } catch (Throwable error) {
            Logger.warn(logTag, "sendNotification error", error);
        }
    }

    @Override // com.zj.zjsdkplug.internal.base.BidDetail
    public String getRequestId() {
        // The request id is the ad slot id, or an empty string when no source is set.
        return this.adSource != null ? this.adSource.platform : "";
    }
}
