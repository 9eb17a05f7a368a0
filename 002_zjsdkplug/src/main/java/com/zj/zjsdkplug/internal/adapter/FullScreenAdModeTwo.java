/*
 * Adapts a reward-video handler to the shared ad adapter contract. loadAd builds and configures
 * the handler on the main thread and starts a load. The handler's listener methods send load
 * results to adConfig and playback events to callback, and show plays the ad once. The inherited
 * loaded and shown flags gate show: loaded is set only by onVideoLoadSuccess, and shown only after
 * a show call returns without throwing.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdSettings2;

import java.lang.ref.WeakReference;

public class FullScreenAdModeTwo extends AbstractAdAdapter implements RewardVideoListener {
    /**
     * Prefixes log entries and exception-based error messages, so an IllegalStateException thrown
     * during show is reported as "-313_IllegalStateException".
     */
    private final static String tag = "-313";
    private MBRewardVideoHandler rewardVideoHandler;
    private final boolean muted;
    /**
     * Held weakly so that a pending ad does not keep the Activity alive; loadAd checks it before
     * building the handler.
     */
    private final WeakReference<Activity> activityRef;

    public FullScreenAdModeTwo(Activity activity, AdRequester adConfig, WebHookAdapter callback, String adArgs, AdSourceConfig adSource, AdSettings2 options) {
        super(adConfig, callback, adArgs, adSource);
        this.activityRef = new WeakReference<>(activity);
        this.muted = options.muted;
    }

    // 1 = can show, 0 = already shown or not ready, -1 = not loaded
    private int getState() {
        // A missing handler and a load that never succeeded both count as not loaded, so show
        // reports code 993003 for either.
        if (rewardVideoHandler == null || !loaded) return -1;
        if (shown) return 0;
        int state = 1;
        try {
            state = rewardVideoHandler.isReady() ? 1 : 0;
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
                rewardVideoHandler.show();
                // Set only after show returns, so a show that throws leaves the ad eligible for
                // another attempt.
                shown = true;
            } catch (Throwable throwable) {
                Logger.error(tag, "show error", throwable);
                if (callback != null)
                    callback.onReceiveError(adSource, 993002,
                            tag + "_" + throwable.getClass().getSimpleName());
            }
        } else {
            // State 0 covers both an ad already shown and one the handler reports as not ready, so
            // both produce 993004.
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
        // Construction and loading are posted to the main looper, so loadAd returns before the
        // load starts and every outcome reaches adConfig asynchronously.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adConfig == null) return;
                Activity activity = activityRef.get();
                // A collected or finishing Activity fails fast with 992012 instead of building a
                // handler for a screen that is going away.
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                    return;
                }
                try {
                    rewardVideoHandler = new MBRewardVideoHandler(activity, adSource.platform,
                            adSource.params.getString("unitID"));
                    // The listener is registered before load so that the load-result callbacks
                    // reach this adapter.
                    rewardVideoHandler.setRewardVideoListener(FullScreenAdModeTwo.this);
                    // The handler takes an int flag: muted maps to 1, unmuted to 2.
                    rewardVideoHandler.playVideoMute(muted ? 1 : 2);
                    rewardVideoHandler.setRewardPlus(false);
                    rewardVideoHandler.load();
                } catch (Throwable throwable) {
                    Logger.error(tag, "load error", throwable);
                    // Any throwable from construction, the unitID lookup or configuration is
                    // reported as 992002 with the exception's class name.
                    adConfig.onFailure(adSource, 992002, tag + "_" + throwable.getClass().getSimpleName());

                }
            }
        });
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    /**
     * Only this callback marks the ad as loaded and hands the adapter to adConfig; onLoadSuccess
     * does nothing.
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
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
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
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
     * A show failure reaches callback as 993006, but ImpressionLimiter records it with the same
     * 12306 code used for load failures.
     */
    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        if (callback != null) {
            callback.onReceiveError(adSource, 993006, s);
            ImpressionLimiter.recordEvent(adSource, 4, 12306, s);
        }
    }

    /**
     * A close produces two callbacks in order: onOverrideUrl with a null value, then onPageFinish.
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        if (callback != null) {
            callback.onOverrideUrl(adSource, null);
            callback.onPageFinish(adSource);
        }
    }

    /**
     * Video completion, not the close, is what triggers callback.onClose.
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onClose(adSource);
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        if (callback != null) {
            callback.onPageStart(adSource);
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

}
