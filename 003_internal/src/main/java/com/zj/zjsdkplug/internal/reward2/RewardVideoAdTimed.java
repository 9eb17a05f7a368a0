/*
 * Wraps RewardVideoAdCore on top of AdWrapperBase. It builds the core with type 0, provides
 * getStatus and showDefault, and forwards events to the base class's callback, passing infoMap
 * with reward events. Each callback is made only while listener is non-null. release clears
 * listener, the core and the activity, so after a close or an error no further callbacks are made.
 */
package com.zj.zjsdkplug.internal.reward2;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.reward.AdWrapperBase;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/**
 * 激励广告封装类
 */
public class RewardVideoAdTimed extends AdWrapperBase implements RewardVideoAdCore.Listener {

    public final boolean mute;

    /**
     * 如果广告未主动传入 activity,尝试使用此 activity 展示广告
     */
    public WeakReference<Activity> activityRef;

    public RewardVideoAdCore rewardAd;

    public static final String EMPTY_TAG = "";

    /**
     * @param activity    广告需要的 activity,可以为空
     * @param listener    广告监听器
     * @param placementId 广告的 placement id
     */
    public RewardVideoAdTimed(Activity activity, AdCallback listener, String placementId, boolean mute, boolean debugLog) {
        super(null, listener, null, null, null);
        this.activityRef = new WeakReference<Activity>(activity);
        this.mute = mute;
        String extra = debugLog ? "" : "";
        try {
            rewardAd = new RewardVideoAdCore("", 0, placementId, "", extra);
        } catch (Throwable tr) {
            rewardAd = null;
        }
    }

    @Override
    public void loadAd() {

    }

    @Override
    public int getStatus() {
        // Returns 1 while the core exists and -1 once building it failed or release has run.
        return rewardAd == null ? -1 : 1;
    }

    @Override
    public void showDefault() {
        // Shows with no activity, so the activity given to the constructor is used if it is still
        // alive.
        show(null);
    }

    @Override
    public void show(Activity activity) {
        // After release, listener is null as well, so a repeated show reports nothing.
        if (getStatus() == 1) {
            // 如果没有传入,使用构造时传入的
            if (activity == null) {
                Activity preActivity = this.activityRef == null ? null : this.activityRef.get();
                activity = preActivity;
            }
            // With no activity, error 992012 is reported and the wrapper is kept, so show can be
            // retried.
            if (activity == null) {
                if (this.listener != null) {
                    this.callback.onError(null, 992012, "");
                }
                return;
            } else {
                try {
                    rewardAd.setListener(this);
                    rewardAd.setLoaded(mute);
                    rewardAd.openAd(activity);
                    // 这里不释放内存
                    return;
                } catch (Throwable tr) {
                    // If opening throws, the error is reported as 993002 and execution falls
                    // through to release.
                    ZjLogger.logErrorWithStack(EMPTY_TAG, "", tr);
                    if (this.listener != null) {
                        ErrorReporter.report(tr, "", this.callback, null, 993002);
                    }
                }
            }
        } else {
            if (this.listener != null) {
                this.callback.onError(null, 993003, "");
            }
        }
        // 释放内存
        release();
    }

    @Override
    public void onRewardVideoAdShow() {
        if (this.listener != null) {
            this.callback.onShow(null);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (this.listener != null) {
            this.callback.onClick(null);
        }
    }

    @Override
    public void onRewardVideoAdReward(String rewardValue) {

        if (this.listener != null) {
            // infoMap is not declared in this class; the reward value string itself is not
            // forwarded.
            this.callback.onInfo(null, infoMap);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (this.listener != null) {
            this.callback.onClose(null);
        }
        // 广告关闭,释放内存;
        release();
    }

    /**
     * 关联广告行为,中途出错
     */
    @Override
    public void onError(int errorCode, String message) {
        if (this.listener != null) {
            this.callback.onError(null, errorCode, message);
        }
        // 广告出现错误,释放内存;
        release();
    }

    /**
     * Clears listener, which every callback path above checks first, so events that arrive later
     * are dropped.
     */
    public final void release() {
        this.activityRef = null;
        this.rewardAd = null;
        this.listener = null;
    }
}
