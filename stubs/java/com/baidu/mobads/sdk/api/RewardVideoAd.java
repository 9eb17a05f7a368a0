// Stand-in for the Baidu mobile ads SDK reward video (com.baidu.mobads.sdk.api.RewardVideoAd): a load answers loaded and cached for a
// non-empty placement id and a failure for an empty one; a show plays through show, reward, completion and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends StandInVideoAd {
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener extends VideoAdListener {
        void onRewardVerify(boolean rewardVerify);
    }

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        super(placeId, listener);
        this.listener = listener;
    }

    @Override
    void rewarded() {
        listener.onRewardVerify(true);
    }
}
