/*
 * Wraps one Sigmob rewarded video ad for the host's bidding and display flow. loadAd creates a
 * fresh request and ad object, and the SDK calls back into this adapter. Load outcomes go to
 * adConfig, while playback, click, close and reward events go to listener. The inherited loaded
 * and shown flags, reset on load, set by the load callback and by show, gate show through
 * checkState. The bid result is reported back to the SDK, and on a win the highest losing price is
 * stored for getBidStatus.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob 激励视频广告适配器。
 *
 * 激励视频生命周期：loadAd → 加载回调 → show → 播放/关闭/奖励。
 */
public class SigmobRewardVideoAdapter2 extends AbstractAdAdapter implements BidDetail, WindRewardVideoAdListener {

    private static final String logTag = "-316";

    /**
     * Referenced weakly and checked only in loadAd; show passes null instead of this activity.
     */
    private final WeakReference<Activity> activityRef;
    private WindRewardVideoAd rewardVideoAd;
    private int bidPrice;

    public SigmobRewardVideoAdapter2(Activity activity,
                                       AdRequester adConfig,
                                       WebHookAdapter listener,
                                       String platformId,
                                       AdSourceConfig adSource) {
        super(adConfig, listener, platformId, adSource);
        activityRef = new WeakReference<>(activity);
    }

    /** 检查广告状态，返回：-1未加载、0已展示或未就绪、1可展示 */
    private int checkState() {
        // Returns -1 until the load callback sets loaded. Once shown, 0 is returned regardless of
        // isReady.
        if (rewardVideoAd == null || !loaded) return -1;
        return shown ? 0 : (rewardVideoAd.isReady() ? 1 : 0);
    }

    @Override
    public int getBidPrice() {
        try {
            if (rewardVideoAd != null) {
                // A null or unparsable eCPM string throws inside parseInt, is logged, and yields
                // -2, the same value returned before loading.
                return Integer.parseInt(rewardVideoAd.getEcpm());
            }
        } catch (Throwable t) {
            Logger.a(logTag, "hECPM error", t);
        }
        return -2;
    }

    @Override
    public void show(boolean hostInForeground) {
        int state = checkState();
        if (state == 1) {
            try {
                rewardVideoAd.show(null);
                // Set only after a show call that did not throw, so a failed show keeps state 1
                // for a retry.
                shown = true;
            } catch (Throwable t) {
                Logger.a(logTag, "show error", t);
                if (listener != null) listener.onReceiveError(adSource,
                        993002, logTag + "_" + t.getClass().getSimpleName());
            }
        } else if (state == 0) {
            if (listener != null) listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
        } else {
            if (listener != null) listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }
    }

    @Override
    public void reportBidResult(boolean success, int winPrice, int highestLossPrice, int lossReason, int winnerPrice) {
        try {
            if (rewardVideoAd == null) return;

            if (success) {
                // Example: winPrice 500 and highestLossPrice 420 send AUCTION_PRICE "500" and
                // HIGHEST_LOSS_PRICE 410, then set the bid eCPM to 420. getBidStatus returns 420.
                bidPrice = highestLossPrice;
                Map<String, Object> info = new HashMap<>();
                info.put("AUCTION_PRICE", String.valueOf(winPrice));
                info.put("HIGHEST_LOSS_PRICE", highestLossPrice - 10);

                rewardVideoAd.sendWinNotificationWithInfo(info);
                rewardVideoAd.setBidEcpm(highestLossPrice);
            } else {
                // The loss payload is built by the inherited buildLossParams from the winner's
                // price and the loss reason.
                rewardVideoAd.sendLossNotificationWithInfo(buildLossParams(winnerPrice, lossReason));
            }
        } catch (Throwable t) {
            // Notification failures are logged and swallowed.
            Logger.b(logTag, "sendNotification error", t);
        }
    }

    @Override
    public String getRequestId() {
        // Uses the placement id as the request id, or an empty string when adSource is null.
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public int getBidStatus() {
        // Stays 0 unless a win was reported.
        return bidPrice;
    }

    @Override
    public void loadAd() {
        if (adConfig == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Flags are cleared before the new request so the previous ad's state cannot pass
        // checkState early.
        loaded = false;
        shown = false;
        try {
            // The ad object is replaced on every call, and keep-on is enabled on each request.
            WindRewardAdRequest request = new WindRewardAdRequest(adSource.platform, "", null);
            request.setEnableKeepOn(true);
            rewardVideoAd = new WindRewardVideoAd(request);
            rewardVideoAd.setWindRewardVideoAdListener(this);
            rewardVideoAd.loadAd();
        } catch (Throwable t) {
            Logger.a(logTag, "loadAd error", t);
            adConfig.onFailure(adSource, 992002, logTag + "_" + t.getClass().getSimpleName());
        }
    }


    // ===== WindRewardVideoAdListener 回调 =====
    @Override
    public void onRewardAdPreLoadSuccess(String placementId) { }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {
    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        // loaded is set only when adConfig exists; loadAd already returns early without it, so no
        // ad would have been created.
        if (adConfig == null) return;
        loaded = true;
        adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        if (listener != null){
            // Playback start maps to onProgressChanged, play end to onClose, and a click to the
            // one-argument onOverrideUrl.
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        if (listener != null) {
            listener.onClose(adSource);
        }
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        if (listener != null) {
            listener.onOverrideUrl(adSource);
        }
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        if (listener != null) {
            // Closing only sends onPageFinish and does not destroy the ad. shown stays true, so a
            // further show reports 993004 until loadAd runs again.
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, windAdError.toString());
        }
        // The play error is recorded even when no listener is set.
        ImpressionLimiter.recordEvent(adSource, 4,
                windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
        if (adConfig == null) return;
        // Load errors go to adConfig with the SDK's code and message and are recorded as event
        // type 4.
        adConfig.onFailure(adSource, windAdError.getErrorCode(), windAdError.getMessage());
        ImpressionLimiter.recordEvent(adSource, 4,
                windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
        if (listener == null) return;
        try {
            // A granted reward is reported as onOverrideUrl with a null second argument; when
            // isReward is false, nothing is sent.
            if (windRewardInfo.isReward()) {
                listener.onOverrideUrl(adSource,null);
            }
        } catch (Throwable t) {
            // 无法判断奖励状态时仍按已发奖处理
            Logger.a(logTag, "isReward error", t);
            // A null windRewardInfo also ends up here through the resulting NullPointerException.
            listener.onOverrideUrl(adSource,null);
        }
    }
}
