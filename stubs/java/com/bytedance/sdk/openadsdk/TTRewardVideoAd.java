// Stand-in for the Pangle (CSJ) ad SDK reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): a show plays through show, reward,
// completion and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String codeId;
    private final String userId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId, String userId) {
        this.codeId = codeId;
        this.userId = userId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 0: a plain reward video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public MediationBaseManager getMediationManager() {
        return null;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                Bundle info = new Bundle();
                info.putString("userId", userId);
                info.putString("codeId", codeId);
                // The reward is always verified with amount 1, whether or not anything was
                // watched.
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onRewardArrived(true, 0, info);
                listener.onAdClose();
            }
        });
    }
}
