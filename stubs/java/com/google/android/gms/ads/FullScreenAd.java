// Stand-in for the Google Mobile Ads (AdMob) SDK: what its full-screen ads share. A load answers the ad for a non-empty ad unit id and no fill for
// an empty one; a show reports shown, an impression, the reward (when one is asked for) and dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected interface Answer<T> {
        void loaded(T ad);

        void failed(LoadAdError error);
    }

    protected static <T extends FullScreenAd> void answer(final String adUnitId, final T ad, final Answer<T> answer) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    answer.failed(new LoadAdError(LoadAdError.NO_FILL, "no fill"));
                } else {
                    answer.loaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = callback;
        final boolean again = shown;
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (again) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(new AdError(1, "the ad has already been shown"));
                    }
                    return;
                }
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                if (rewardListener != null) {
                    // This stub grants the reward at once; the SDK waits until the user has
                    // watched enough.
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
