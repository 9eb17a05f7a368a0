/*
 * Wraps an SDK interstitial handler behind the BaseAdAdapter contract. loadAd builds and loads a
 * handler on the main thread, and the SDK reports back to this object as its
 * NewInterstitialListener. show plays the ad once it is ready. Load results go to adConfig through
 * onSuccess or onFailure with a numeric code, and display events go to listener. The loaded flag,
 * set only by onResourceLoadSuccess and cleared by each loadAd, gates show together with the
 * handler's own isReady check.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

/**
 * Mintegral插屏广告
 */
public class MintegralInterstitialAdapter extends BaseAdAdapter implements NewInterstitialListener {
    private static final String ERROR_CODE_PREFIX = "-211";
    /**
     * Held weakly so the adapter does not keep the Activity alive; it is read again at load time
     * and may be null by then.
     */
    private final WeakReference<Activity> activityRef;
    private MBNewInterstitialHandler interstitialHandler;

    public MintegralInterstitialAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String posId, AdSourceConfig bid, AdConfig3 config) {
        super(adConfig, listener, posId, bid, config);
        this.activityRef = new WeakReference<>(activity);
        extras.put("type", 1);
    }

    /**
     * -1:未加载成功；0已显示过：；1未显示
     */
    private int getReadyStatus() {
        // Moves from -1 to 1 only when a handler exists and a resource load has succeeded. isReady
        // then gives 1 for a ready ad or 0 for one that is not ready. If isReady throws, the value
        // stays 1 and show goes ahead.
        int readyStatus = -1;
        if (interstitialHandler != null && loaded) {
            readyStatus = 1;
            try {
                readyStatus = interstitialHandler.isReady() ? 1 : 0;
            } catch (Throwable throwable) {
            }
        }
        return readyStatus;
    }

    @Override
    public void show(final Activity activity) {
        // A throw while showing is logged and reported as 993002, with a message made from the
        // prefix and the exception class, for example "-211_IllegalStateException".
        switch (getReadyStatus()) {
            case 1:
                try {
                    if (listener != null) listener.onHide(adSource);
                    interstitialHandler.show();
                } catch (Throwable e) {
                    Logger.error(ERROR_CODE_PREFIX, "show error", e);
                    if (listener != null)
                        listener.onReceiveError(adSource, 993002, ERROR_CODE_PREFIX + "_" + e.getClass().getSimpleName());
                }
                break;
            case 0:
                if (listener != null)
                    listener.onReceiveError(adSource, 993004, "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                break;
            default:
            case -1:
                if (listener != null)
                    listener.onReceiveError(adSource, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
                break;
        }
    }

    @Override
    public void showOnCurrentActivity() {
        // show ignores its Activity argument here, because the handler was bound to an Activity
        // when it was created.
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        // Cleared before the posted work runs, so a show call made while a load is pending takes
        // the -1 branch.
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adConfig != null) {
                    Activity activity = activityRef.get();
                    // The Activity is checked when the posted work runs, not at call time, so one
                    // that finished in between gets 992012.
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        try {
                            interstitialHandler = new MBNewInterstitialHandler(activity, adSource.platform, adSource.params.getString("unitID"));
                            interstitialHandler.setRewardVideoListener(MintegralInterstitialAdapter.this);
                            // Passes 1 when muteVideo is set and 2 otherwise.
                            interstitialHandler.playVideoMute(config.muteVideo ? 1 : 2);
                            interstitialHandler.load();
                        } catch (Throwable e) {
                            Logger.error(ERROR_CODE_PREFIX, "load error", e);
                            adConfig.onFailure(adSource, 992002, ERROR_CODE_PREFIX + "_" + e.getClass().getSimpleName());
                        }
                    } else adConfig.onFailure(adSource, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                }
            }
        });
    }

    /**
     * Campaign success alone is not reported; success waits for onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        if (adConfig != null) {
            // loaded is set before onSuccess, so a show called from inside that callback finds the
            // ad ready.
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String msg) {
        if (adConfig != null) {
            // Every resource failure goes to adConfig under the fixed code 12306 with the SDK's
            // message, and is also recorded through ImpressionLimiter.
            adConfig.onFailure(adSource, 12306, msg);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, msg);
        }
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        if (listener != null) listener.onProgressChanged(adSource);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        if (listener != null) {
            // extras, which hold type 1 from the constructor, are delivered before onPageFinish.
            listener.onOverrideUrl(adSource, extras);
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String msg) {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, msg);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, msg);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (listener != null) listener.onClose(adSource);
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }
}
