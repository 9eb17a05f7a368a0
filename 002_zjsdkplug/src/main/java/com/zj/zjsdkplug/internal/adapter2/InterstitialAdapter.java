/*
 * Wraps a Sigmob WindInterstitialAd so the plug-in can load, bid on and show an interstitial
 * through the shared BaseAdAdapter flow. loadAd builds the request and registers this object as
 * the SDK listener, and the SDK then calls onInterstitialAdLoadSuccess or
 * onInterstitialAdLoadError, which set the inherited loaded flag and report to adConfig. Bidding
 * code reads getBidPrice and later calls reportBidResult, after which getBidStatus returns the
 * winning price. show checks readiness and hands playback events to the WebHookAdapter listener;
 * closing also destroys the SDK ad object.
 */
package com.zj.zjsdkplug.internal.adapter2;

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
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InterstitialAdapter extends BaseAdAdapter implements BidDetail, WindInterstitialAdListener {
    private static final String TAG = "-213";
    /**
     * Held weakly so the adapter does not keep the Activity alive; loadAd refuses to start once it
     * has been collected or is finishing.
     */
    private final WeakReference<Activity> activityRef;
    private WindInterstitialAd interstitialAd;
    /**
     * Stays 0 until reportBidResult records a win.
     */
    private int bidPrice;

    public InterstitialAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String slotId, AdSourceConfig adSource, AdConfig3 config) {
        super(adConfig, listener, slotId, adSource, config);
        this.activityRef = new WeakReference<Activity>(activity);
        // The same extras map is passed to listener.onOverrideUrl when the ad closes.
        extras.put("type", 1);
    }

    /**
     * Three states: -1 not loaded, 0 loaded but the SDK no longer reports it ready, 1 ready to
     * show.
     */
    private int getReadyState(){
        // loaded is set to true only when a load succeeds, so this method returns -1 until then.
        if(interstitialAd != null && loaded){
            return interstitialAd.isReady() ? 1 : 0;
        }
        return -1;
    }

    @Override
    public int getBidPrice() {
        // The SDK gives eCPM as a string; "150" yields 150, while null, "12.5" or any non-integer
        // text throws inside the try and falls through to -2, as does a missing ad object.
        try{
            if(interstitialAd != null) return Integer.parseInt(interstitialAd.getEcpm());
        }catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public void show(Activity activity) {
        int readyState = getReadyState();
        // Each readiness state maps to its own error code: 993002 if the SDK show throws, 993004
        // if loaded but not ready, 993003 if never loaded.
        if(readyState == 1){
            // onHide is sent before the SDK show call, so the listener receives it even when show
            // then throws.
            if (null != listener) listener.onHide(adSource);
            try {
                interstitialAd.show(null);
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
            if(interstitialAd != null){
                // Win path: with rm_secpri 80 and agm_cpin 100, the SDK receives AUCTION_PRICE
                // "80" and HIGHEST_LOSS_PRICE 100, then bid eCPM 100, and bidPrice becomes 100.
                if(oppoSupport){
                    bidPrice = agm_cpin;
                    Map<String,Object> json = new HashMap<>();
                    json.put("AUCTION_PRICE",String.valueOf(rm_secpri));
                    json.put("HIGHEST_LOSS_PRICE", agm_cpin);
                    interstitialAd.sendWinNotificationWithInfo(json);
                    interstitialAd.setBidEcpm(agm_cpin);
                }else{
                    // Loss path leaves bidPrice unchanged and sends the map built by
                    // buildLossParams from the reason and localSecPri.
                    interstitialAd.sendLossNotificationWithInfo(buildLossParams(reason, localSecPri));
                }
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        // Returns the last winning price set by reportBidResult, not a status code; 0 before any
        // win.
        return bidPrice;
    }

    @Override
    public String getRequestId() {
        // The platform value doubles as the placement id passed to the SDK request in loadAd.
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        // Without a requester there is nobody to receive success or failure, so loading is skipped
        // silently.
        if(adConfig == null) return;
        if(activityRef.get() == null || activityRef.get().isFinishing()){
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared before the new request so a previous successful load cannot make show treat the
        // new, still-loading ad as ready.
        loaded = false;
        try {
            Map<String, Object> options = null;
            AdConfig3 vs = config;
            WindInterstitialAdRequest requestInfo = new WindInterstitialAdRequest(adSource.platform, vs.userId, options);
            requestInfo.setEnableKeepOn(true);
            interstitialAd = new WindInterstitialAd(requestInfo);
            // The listener is attached before loadAd so load callbacks from the SDK reach this
            // adapter.
            interstitialAd.setWindInterstitialAdListener(this);
            interstitialAd.loadAd();
        } catch (Throwable e) {
            Logger.error(TAG, "loadAd error", e);
            // The failure message is the TAG plus the exception's simple class name, e.g.
            // "-213_NullPointerException".
            adConfig.onFailure(adSource, 992002, TAG+"_"+e.getClass().getSimpleName());
        }
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        // A click is reported to the listener as onPageStart.
        if (null != listener) listener.onPageStart(adSource);
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        if (null != listener) {
            // Close first hands the extras to onOverrideUrl, then signals onPageFinish.
            listener.onOverrideUrl(adSource, extras);
            listener.onPageFinish(adSource);
        }
        if(interstitialAd != null){
            try {
                // Destroy errors are only logged so the close callback itself never throws back
                // into the SDK.
                interstitialAd.destroy();
            }catch (Throwable e){
                Logger.error(TAG, "destroy error", e);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        if (null != adConfig) {
            // The SDK error code and message go to the requester unchanged and are also recorded
            // with ImpressionLimiter under event type 4.
            adConfig.onFailure(adSource, windAdError.getErrorCode(),windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        loaded = true;
        if (null != adConfig) adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {
        // Play end maps to onClose and play start to onProgressChanged; the window close itself is
        // handled in onInterstitialAdClosed.
        if (null != listener) listener.onClose(adSource);
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (null != listener) {
            listener.onReceiveError(adSource, 993006, windAdError.toString());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String s) {
        if (null != listener) listener.onProgressChanged(adSource);
    }

    /**
     * Preload results are ignored; only the load callbacks drive the loaded flag.
     */
    @Override
    public void onInterstitialAdPreLoadFail(String s) {

    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {

    }

}
