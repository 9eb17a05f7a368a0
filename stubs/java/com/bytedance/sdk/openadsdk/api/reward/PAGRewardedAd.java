// Stand-in for the Pangle (PAG) ad SDK rewarded ad (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd): a load answers an ad for a
// non-empty placement id; a show reports shown, the reward and dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    private PAGRewardedAd(String placementId) {
        this.placementId = placementId;
    }

    public static void loadAd(final String placementId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(new PAGRewardedAd(placementId));
                }
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowed();
                listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
                listener.onAdDismissed();
            }
        });
    }
}
