/*
 * Loads and shows an interstitial ad through the ad SDK's MBNewInterstitialHandler and forwards
 * its callbacks to the plugin's result and event interfaces. loadAd builds a fresh handler on the
 * main thread, registers this object as its listener and starts loading. The loaded flag becomes
 * true only in onResourceLoadSuccess, which also reports success to adConfig. show plays the ad
 * only when the activity is alive, the handler exists, loaded is set and the handler says it is
 * ready; otherwise it reports error 993003. Load failures go to adConfig and ImpressionLimiter,
 * display events to listener.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class InterstitialAdapter extends AbstractInterstitialAd implements NewInterstitialListener {
    private final static String TAG = "-112";
    /**
     * Replaced on every loadAd, and show always reads the latest one, so a new load discards the
     * handler of an earlier load.
     */
    private MBNewInterstitialHandler interstitialHandler;

    public InterstitialAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String id, AdSourceConfig sourceConfig) {
        super(activity, adConfig, listener, id, sourceConfig);
    }

    @Override
    public void show(ViewGroup container) {
        // isDestroyed is checked here in addition to isFinishing, and a dead activity yields the
        // same 993003 error as an unready ad.
        if (activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
            if (listener != null)
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            return;
        }
        try {
            // All three conditions are needed: a handler exists before its resources load, and
            // loaded is reset to false at the start of each load.
            if (null != interstitialHandler && loaded && interstitialHandler.isReady()) {
                interstitialHandler.show();
            } else {
                if (listener != null)
                    listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        } catch (Throwable th) {
            Logger.error(TAG, "show error", th);
            if (null != listener)
                listener.onReceiveError(adSource, 993002, "-112_" + th.getClass().getSimpleName());
        }
    }

    @Override
    public void loadAd() {
        // Reset synchronously, before the posted work runs, so a show call made while the load is
        // pending is refused.
        loaded = false;
        // The handler is created and loaded on the main looper's thread, so the activity check and
        // any failure from here arrive after loadAd has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adConfig != null) {
                    Activity activity = activityRef.get();
                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                        adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                        return;
                    }
                    try {
                        // The handler takes the source's platform value plus the unitID entry of
                        // its params; any exception here, including from reading params, is
                        // reported as 992002 with "-112_" and the exception's simple class name.
                        interstitialHandler = new MBNewInterstitialHandler(activity, adSource.platform, adSource.params.getString("unitID"));
                        // The listener is registered before load so that no load callback is
                        // missed.
                        interstitialHandler.setInterstitialVideoListener(InterstitialAdapter.this);
                        interstitialHandler.playVideoMute(1);
                        interstitialHandler.load();
                    } catch (Throwable th) {
                        Logger.error(TAG, "load error", th);
                        adConfig.onFailure(adSource, 992002, "-112_" + th.getClass().getSimpleName());
                    }
                }
            }
        });

    }

    /**
     * Left empty: success is reported only once resources load, in onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        if (adConfig != null) {
            // The SDK supplies only a message, so the fixed code 12306 is used for both adConfig
            // and ImpressionLimiter.
            adConfig.onFailure(adSource, 12306, s);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, s);
        }
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        if (adConfig != null) {
            loaded = true;
            adConfig.onSuccess(adSource, InterstitialAdapter.this);
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // Display events map as follows: close to onPageFinish, click to onPageStart, and show to
        // onProgressChanged followed by onOverrideUrl with a null value.
        if (listener != null) listener.onPageFinish(adSource);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onProgressChanged(adSource);
            listener.onOverrideUrl(adSource, null);
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        if (listener != null) {
            // Show failures reach listener with code 993006, while ImpressionLimiter receives code
            // 12306 with the same message.
            listener.onReceiveError(adSource, 993006, s);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, s);
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

}
