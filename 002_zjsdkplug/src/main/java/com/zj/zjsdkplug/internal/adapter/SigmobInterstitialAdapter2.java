/*
 * Wraps one Sigmob interstitial ad so the host's bidding and display flow can drive it. loadAd
 * builds a new request and ad object and registers this adapter as the SDK listener. Load results
 * then go to adConfig, and display events go to listener. The inherited loaded and shown flags are
 * reset on each load, set by the load callback and by show, and read by checkState to decide
 * whether show may go ahead. The bid price comes from the SDK's eCPM string, and reportBidResult
 * sends the win or loss back to the SDK and stores the price used on a win.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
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
 * Sigmob 插屏广告适配器。
 *
 * 插屏生命周期：loadAd → 加载回调 → show → 展示/关闭。
 */
public class SigmobInterstitialAdapter2 extends AbstractAdAdapter implements BidDetail, WindInterstitialAdListener {

    private static final String logTag = "-314";

    /**
     * Held weakly and read only in loadAd, to refuse loading for a missing or finishing activity;
     * show passes null rather than this activity.
     */
    private final WeakReference<Activity> activityRef;
    private WindInterstitialAd interstitialAd;
    private int bidPrice;

    public SigmobInterstitialAdapter2(Activity activity,
                                       AdRequester adConfig,
                                       WebHookAdapter listener,
                                       String platformId,
                                       AdSourceConfig adSource) {
        super(adConfig, listener, platformId, adSource);
        activityRef = new WeakReference<>(activity);
    }

    /** 检查广告状态，返回：-1未加载、0已展示或未就绪、1可展示 */
    private int checkState() {
        // -1 covers both "no ad object yet" and "load callback not yet received". After a
        // successful show, 0 is returned even if the SDK still reports ready.
        if (interstitialAd == null || !loaded) return -1;
        return shown ? 0 : (interstitialAd.isReady() ? 1 : 0);
    }

    @Override
    public int getBidPrice() {
        try {
            if (interstitialAd != null) {
                // getEcpm yields a string. A null or non-numeric value makes parseInt throw, which
                // is logged and falls through to -2. -2 is also returned before any ad object
                // exists.
                return Integer.parseInt(interstitialAd.getEcpm());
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
                // shown is set only after show returns without throwing, so a failed attempt
                // leaves state 1 and show can be tried again.
                interstitialAd.show(null);
                shown = true;
            } catch (Throwable t) {
                Logger.a(logTag, "show error", t);
                if (listener != null) listener.onReceiveError(adSource,
                        993002, logTag + "_" + t.getClass().getSimpleName());
            }
        } else if (state == 0) {
            // State 0 is also returned for a loaded ad whose isReady is false, and that case gets
            // this same message.
            if (listener != null) listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
        } else {
            if (listener != null) listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }
    }

    @Override
    public void reportBidResult(boolean success, int winPrice, int highestLossPrice, int lossReason, int winnerPrice) {
        try {
            // With no ad object there is nothing to notify, and bidPrice keeps its previous value.
            if (interstitialAd == null) return;

            if (success) {
                // 竞胜：回传竞胜通知并设置出价
                bidPrice = highestLossPrice;
                Map<String, Object> info = new HashMap<>();
                info.put("AUCTION_PRICE", String.valueOf(winPrice));
                info.put("HIGHEST_LOSS_PRICE", highestLossPrice);

                interstitialAd.sendWinNotificationWithInfo(info);
                interstitialAd.setBidEcpm(highestLossPrice);
            } else {
                // 竞败：回传竞败通知
                interstitialAd.sendLossNotificationWithInfo(buildLossParams(winnerPrice, lossReason));
            }
        } catch (Throwable t) {
            // Any SDK failure during notification is logged and swallowed, so bidding continues.
            Logger.b(logTag, "sendNotification error", t);
        }
    }

    @Override
    public String getRequestId() {
        // The placement id from adSource.platform doubles as the request id; it is empty when
        // there is no source config.
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public int getBidStatus() {
        // Stays 0 until a won bid is reported.
        return bidPrice;
    }

    @Override
    public void loadAd() {
        // Without adConfig no failure can be reported, so the call returns silently and no ad is
        // created.
        if (adConfig == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Resetting before the request keeps a previous ad's flags from letting checkState accept
        // the new ad before its load callback.
        loaded = false;
        shown = false;
        try {
            // The placement id is the same adSource.platform value that getRequestId returns.
            WindInterstitialAdRequest request = new WindInterstitialAdRequest(adSource.platform, "", null);
            request.setEnableKeepOn(true);
            interstitialAd = new WindInterstitialAd(request);
            interstitialAd.setWindInterstitialAdListener(this);
            interstitialAd.loadAd();
        } catch (Throwable t) {
            Logger.a(logTag, "loadAd error", t);
            adConfig.onFailure(adSource, 992002, logTag + "_" + t.getClass().getSimpleName());
        }
    }

    // ===== WindInterstitialAdListener 回调 =====
    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {
    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // loaded is set even when adConfig is null, so show still works once loading succeeds.
        loaded = true;
        if (adConfig != null) adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        if (listener != null) {
            // Playback start is reported through onProgressChanged, play end through onClose, and
            // a click through onOverrideUrl with one argument.
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
        if (listener != null) {
            listener.onClose(adSource);
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        if (listener != null){
            listener.onOverrideUrl(adSource);
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        if (listener != null) {
            // Closing sends onOverrideUrl with a null second argument, then onPageFinish, then
            // destroys the SDK ad. The field keeps the destroyed object and shown stays true, so
            // checkState returns 0 until the next loadAd.
            listener.onOverrideUrl(adSource, null);
            listener.onPageFinish(adSource);
        }
        if (interstitialAd != null) {
            try {
                interstitialAd.destroy();
            } catch (Throwable t) {
                Logger.a(logTag, "destroy error", t);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        // Load errors are passed on with the SDK's own code and message and recorded as event type
        // 4. Without adConfig nothing is recorded.
        if (adConfig == null) return;
        adConfig.onFailure(adSource, windAdError.getErrorCode(), windAdError.getMessage());
        ImpressionLimiter.recordEvent(adSource, 4,
                windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
        // The early return also skips recordEvent, so play errors are recorded only when a
        // listener exists.
        if (listener == null) return;
        listener.onReceiveError(adSource, 993006, windAdError.toString());
        ImpressionLimiter.recordEvent(adSource, 4,
                windAdError.getErrorCode(), windAdError.getMessage());
    }
}
