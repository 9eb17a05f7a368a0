/*
 * Wraps one rewarded video ad from an SDK that is linked directly, with the adapter acting as both
 * the load listener and the playback listener. loadAd asks the SDK for an ad and passes this as
 * the callback; success is reported only from the cached callback, which stores the ad and sets
 * loaded. show attaches this as the interaction listener and then displays the ad. Playback
 * callbacks are forwarded to listener, and load results go to adConfig.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;

public class TtRewardVideoAdapter extends AbstractAdAdapter implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String logTag = "-307";

    /**
     * Assigned only in onRewardVideoCached, so it stays null until a load finishes caching.
     */
    private TTRewardVideoAd rewardVideoAd;
    private final WeakReference<Activity> activityRef;

    public TtRewardVideoAdapter(Activity activity, AdRequester listener, WebHookAdapter adapter, String naturalKey, AdSourceConfig adSourceConfig) {
        super(listener, adapter, naturalKey, adSourceConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show(boolean fromButton) {
        // Here state 1 needs only a loaded and unshown ad; there is no SDK readiness check as in
        // the reflective adapters.
        final int adState = getAdState();
        if (adState == 1) {
            try {
                // The interaction listener is set right before each show so playback events reach
                // this adapter.
                rewardVideoAd.setRewardAdInteractionListener(this);
                rewardVideoAd.showRewardVideoAd(activityRef.get());
                // Set only after showRewardVideoAd returns without throwing, so a failed show can
                // be retried.
                shown = true;
            } catch (Throwable e) {//记录日志并回调错误
                Logger.error(logTag, "showRewardVideoAd error", e);
                if (listener != null) {
                    listener.onReceiveError(adSource, 993002, logTag + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (adState == 0) {//已展示过
            if (listener != null) {
                listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {//已过期
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) { //Activity不为空且未结束
                loaded = false;
                shown = false;
                try {

                    // A null native instance is treated as an unfinished SDK init and reported as
                    // 992006.
                    TTAdNative ttAdManager = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                    if (ttAdManager != null) {
                        // The slot uses the platform id from adSource and passes this adapter as
                        // the load callback.
                        ttAdManager.loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(adSource.platform)//广告位id
                                .setSupportDeepLink(true)
                                .setOrientation(1)//期望视频的播放方向
                                .setExpressViewAcceptedSize(1, 1)//期望模板广告view的size,单位dp
                                .build(), TtRewardVideoAdapter.this);

                    } else {
                        if (adConfig != null) {
                            adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                        }
                    }
                } catch (Throwable e) {  //捕获广告加载期间的异常
                    Logger.error(logTag, "loadRewardVideoAd error", e);
                    if (adConfig != null) {
                        // Setup exceptions are reported as 992002 with the tag and the exception's
                        // simple name.
                        adConfig.onFailure(adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
                    }
                }
            } else {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }

        }
    }

    @Override
    public void onError(int code, String s) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, code, s);
            ImpressionLimiter.recordEvent(adSource, 4, code, s);
        }
    }

    /**
     * Left empty, so success is reported only once the video is cached.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        // With no adConfig the cached ad is not stored and loaded stays false.
        if (adConfig != null) {
            if (ttRewardVideoAd != null) {
                rewardVideoAd = ttRewardVideoAd;
                // loaded is set before onSuccess so show can be called from within that callback.
                loaded = true;
                adConfig.onSuccess(adSource, this);
            } else {
                // A null ad in the cached callback counts as a failure with code 992008.
                adConfig.onFailure(adSource, 992008, "渠道返回为空");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onClose(adSource);
        }
    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, "onVideoError");
            // The play error is sent to listener and recorded in ImpressionLimiter under code
            // 993006.
            ImpressionLimiter.recordEvent(adSource, 4, 993006, "onVideoError");
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        if (listener != null && rewardVerify) {
            // onOverrideUrl is fired only when the reward verified; a false result is only
            // logged.
            listener.onOverrideUrl(adSource, null);
        }

        if (!rewardVerify) {//若发现错误
            Logger.warn(logTag, "onRewardVerify false, " + errorCode + "|" + errorMsg);
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
    }

    /**
     * Example: after a cached load, shown is false and the result is 1; after a successful show it
     * becomes 0.
     */
    private int getAdState() {
        if (rewardVideoAd != null && loaded) {//有广告
            if (shown) {//已展示过
                return 0;
            } else {//可展示
                return 1;
            }
        }

        return -1;
    }
}
