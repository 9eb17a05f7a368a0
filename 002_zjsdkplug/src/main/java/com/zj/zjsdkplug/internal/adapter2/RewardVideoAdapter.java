/*
 * Adapts a Sigmob WindRewardVideoAd to the plug-in's load, bid and show flow in the same way as
 * the interstitial adapter, with two differences: the request can carry an extra payload, and the
 * reward is delivered through onRewardAdRewarded. loadAd registers this object as the SDK
 * listener; the load callbacks set loaded and report to adConfig, which show then relies on.
 * Bidding code reads getBidPrice, then reportBidResult records the win price returned by
 * getBidStatus. Playback events reach the WebHookAdapter listener, and the extras map is passed to
 * onOverrideUrl only when the SDK confirms a reward.
 */
package com.zj.zjsdkplug.internal.adapter2;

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
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdapter extends BaseAdAdapter implements BidDetail, WindRewardVideoAdListener {
    private static final String TAG = "-212";
    /**
     * Weak reference so the Activity can be collected; loadAd fails with 992012 when it is gone or
     * finishing.
     */
    private final WeakReference<Activity> activityRef;
    private WindRewardVideoAd rewardVideoAd;
    /**
     * Stays 0 until a winning bid is reported.
     */
    private int bidPrice;

    public RewardVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String slotId, AdSourceConfig adSource, AdConfig3 config) {
        super(adConfig, listener, slotId, adSource, config);
        this.activityRef = new WeakReference<Activity>(activity);
        // extras carries "type" 3 and is passed to onOverrideUrl when a reward is confirmed.
        extras.put("type", 3);
    }

    /**
     * Returns -1 until a load succeeds, 0 when loaded but the SDK says not ready, 1 when it can be
     * shown.
     */
    private int getReadyState(){
        if(rewardVideoAd != null && loaded){
            return rewardVideoAd.isReady() ? 1 : 0;
        }
        return -1;
    }

    @Override
    public int getBidPrice() {
        // Parses the SDK's eCPM string; a missing ad or text that is not an integer (e.g. "12.5")
        // ends at -2.
        try{
            if(rewardVideoAd != null) return Integer.parseInt(rewardVideoAd.getEcpm());
        }catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public void show(Activity activity) {
        int readyState = getReadyState();
        // Readiness 1 shows the ad, 0 reports 993004, anything else reports 993003; a throwing SDK
        // show reports 993002.
        if(readyState == 1){
            // onHide is sent before the SDK show call, so the listener gets it even if show fails.
            if (null != listener) listener.onHide(adSource);
            try {
                rewardVideoAd.show(null);
            } catch (Throwable e) {
                Logger.error(TAG, "show error", e);
                if (null != listener) listener.onReceiveError(adSource, 993002, TAG+"_"+e.getClass().getSimpleName());
            }
        }else if(readyState == 0){
            if (null != listener) listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
        }
        else{
            if (null != listener) listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }
    }

    @Override
    public void reportBidResult(boolean oppoSupport, int rm_secpri, int agm_cpin, int localSecPri, int reason) {
        try {
            if(rewardVideoAd != null){
                // On a win the loss price sent is agm_cpin minus 10, floored at 0: agm_cpin 100
                // sends 90, agm_cpin 5 sends 0, while setBidEcpm and bidPrice still use the full
                // 100.
                if(oppoSupport){
                    bidPrice = agm_cpin;
                    Map<String,Object> json = new HashMap<>();
                    json.put("AUCTION_PRICE",String.valueOf(rm_secpri));
                    json.put("HIGHEST_LOSS_PRICE", Math.max(agm_cpin - 10,0));
                    rewardVideoAd.sendWinNotificationWithInfo(json);
                    rewardVideoAd.setBidEcpm(agm_cpin);
                }else{
                    // A loss leaves bidPrice as it was and sends the map built by buildLossParams.
                    rewardVideoAd.sendLossNotificationWithInfo(buildLossParams(reason, localSecPri));
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        // Returns the price stored by the last winning reportBidResult, 0 if none.
        return bidPrice;
    }

    @Override
    public String getRequestId() {
        // Same value as the placement id given to the SDK request.
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        // No requester means no one to report to, so nothing is loaded.
        if(adConfig == null) return;
        if(activityRef.get() == null || activityRef.get().isFinishing()){
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Reset before the new request so show cannot treat the previous load as ready for the new
        // ad.
        loaded = false;
        try {
            Map<String, Object> options = null;
            // The extra payload is attached only when enabled and extraCount is above 1; otherwise
            // options stays null and the request has none.
            if(config.extraEnabled && config.extraCount > 1){
                options = new HashMap<>();
                options.put("extra", config.extra);
            }
            AdConfig3 vs = config;
            WindRewardAdRequest requestInfo = new WindRewardAdRequest(adSource.platform, vs.userId, options);
            requestInfo.setEnableKeepOn(true);
            rewardVideoAd = new WindRewardVideoAd(requestInfo);
            // Listener attached before loadAd so all load callbacks reach this adapter.
            rewardVideoAd.setWindRewardVideoAdListener(this);
            rewardVideoAd.loadAd();
        } catch (Throwable e) {
            Logger.error(TAG, "loadAd error", e);
            // The message is the TAG joined to the exception's simple class name, e.g.
            // "-212_IllegalStateException".
            adConfig.onFailure(adSource, 992002, TAG+"_"+e.getClass().getSimpleName());
        }
    }

    //-----------------------------------------------------  回调  -----------------------------------------------------//

    @Override
    public void onRewardAdClicked(String s) {
        // Clicks are reported as onPageStart and closes as onPageFinish.
        if (null != listener) listener.onPageStart(adSource);
    }

    @Override
    public void onRewardAdClosed(String s) {
        listener.onPageFinish(adSource);
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String s) {
        if (null != adConfig) {
            // SDK code and message are forwarded and recorded with ImpressionLimiter as event type
            // 4.
            adConfig.onFailure(adSource,windAdError.getErrorCode(),windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onRewardAdLoadSuccess(String s) {
        loaded = true;
        if (null != adConfig) adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onRewardAdPlayEnd(String s) {
        // Play end maps to onClose and play start to onProgressChanged.
        if (null != listener) listener.onClose(adSource);
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String s) {
        if (null != listener) {
            listener.onReceiveError(adSource, 993006, windAdError.toString());
        }
        // Unlike the load error path, the event is recorded whether or not a listener exists.
        ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdPlayStart(String s) {
        if (null != listener) listener.onProgressChanged(adSource);
    }

    /**
     * Preload results are ignored; only the load callbacks set loaded.
     */
    @Override
    public void onRewardAdPreLoadFail(String s) {

    }

    @Override
    public void onRewardAdPreLoadSuccess(String s) {

    }


    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
        // onOverrideUrl fires only when the SDK marks the reward valid; if isReward throws, the
        // error is logged and no reward is passed on.
        if (null != listener) {
            try{
                if(windRewardInfo.isReward()){
                    listener.onOverrideUrl(adSource, extras);
                }
            }catch (Throwable e){
                Logger.error(TAG, "isReward error", e);
            }
        }
    }
}
