/*
 * Wraps an interstitial video handler behind the shared ad adapter contract, with load, show and
 * callback mapping that mirror the reward-video adapter. loadAd clears the inherited loaded and
 * shown flags right away, then builds, configures and loads the handler on the main thread.
 * onResourceLoadSuccess sets loaded and passes this adapter to adConfig. show plays the ad only
 * when getState returns 1. Playback events go to callback: display as onProgressChanged, clicks as
 * onPageStart, completion as onClose.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdSettings2;

import java.lang.ref.WeakReference;

public class FullScreenAdModeZero extends AbstractAdAdapter implements NewInterstitialListener {
    /**
     * Prefixes log entries and exception-based error messages, so a NullPointerException thrown
     * during load is reported as "-312_NullPointerException".
     */
    private final static String tag = "-312";
    private MBNewInterstitialHandler interstitialHandler;
    private final boolean muted;
    /**
     * Held weakly so that a pending ad does not keep the Activity alive.
     */
    private final WeakReference<Activity> activityRef;

    public FullScreenAdModeZero(Activity activity, AdRequester adConfig, WebHookAdapter callback, String adArgs, AdSourceConfig adSource, AdSettings2 options) {
        super(adConfig, callback, adArgs, adSource);
        this.activityRef = new WeakReference<>(activity);
        this.muted = options.muted;
    }

    // 1 = can show, 0 = already shown or not ready, -1 = not loaded
    private int getState() {
        // A missing handler or an unfinished load returns -1, which show reports as 993003.
        if (interstitialHandler == null || !loaded) return -1;
        if (shown) return 0;
        int state = 1;
        try {
            state = interstitialHandler.isReady() ? 1 : 0;
        } catch (Throwable throwable) {
            // readiness unknown, still try to show
        }
        return state;
    }

    @Override
    public void show(boolean shake) {
        int state = getState();
        if (state == 1) {
            try {
                interstitialHandler.show();
                // Set only after show returns, so a show that throws leaves the ad eligible to be
                // shown again.
                shown = true;
            } catch (Throwable throwable) {
                Logger.error(tag, "show error", throwable);
                if (callback != null)
                    callback.onReceiveError(adSource, 993002,
                            tag + "_" + throwable.getClass().getSimpleName());
            }
        } else {
            // State 0 covers both an already-shown ad and one the handler reports as not ready.
            if (state == 0) {
                if (callback != null)
                    callback.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            } else {
                if (callback != null)
                    callback.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        // The flags are reset before the post, so until the new load succeeds getState returns -1
        // and show reports 993003 instead of replaying an earlier ad.
        loaded = false;
        shown = false;
        // The post defers the handler work to the main thread, so loadAd returns at once and
        // results arrive later through adConfig.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adConfig == null) return;
                Activity activity = activityRef.get();
                // A collected or finishing Activity fails with 992012 before any handler is
                // created.
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                    return;
                }
                try {
                    // Any throwable in this block, including from the unitID lookup, is caught
                    // below and reported as 992002.
                    interstitialHandler = new MBNewInterstitialHandler(activity, adSource.platform,
                            adSource.params.getString("unitID"));
                    // The listener is attached before load so that the resource-load callbacks
                    // reach this adapter.
                    interstitialHandler.setInterstitialVideoListener(FullScreenAdModeZero.this);
                    // The handler takes an int flag rather than a boolean: muted maps to 1,
                    // unmuted to 2.
                    interstitialHandler.playVideoMute(muted ? 1 : 2);
                    interstitialHandler.load();
                } catch (Throwable throwable) {
                    Logger.error(tag, "load error", throwable);
                    adConfig.onFailure(adSource, 992002, tag + "_" + throwable.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Only this callback marks the ad as loaded; onLoadCampaignSuccess does nothing.
     */
    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        if (adConfig != null) {
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    /**
     * A load failure is reported with code 12306 and the handler's message, and is also recorded
     * in ImpressionLimiter.
     */
    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, 12306, s);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, s);
        }
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onProgressChanged(adSource);
        }
    }

    /**
     * A show failure reaches callback as 993006 but is recorded in ImpressionLimiter under 12306.
     */
    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        if (callback != null) {
            callback.onReceiveError(adSource, 993006, s);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, s);
        }
    }

    /**
     * A close sends onOverrideUrl with null and then onPageFinish, in that order.
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        if (callback != null) {
            callback.onOverrideUrl(adSource, null);
            callback.onPageFinish(adSource);
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onClose(adSource);
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onPageStart(adSource);
        }
    }


    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    /**
     * The reward-bearing close variant is ignored; only onAdClose reaches callback.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }
}
