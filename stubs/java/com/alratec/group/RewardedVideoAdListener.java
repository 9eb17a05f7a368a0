// Stand-in for the Octopus ad SDK reward video listener.
package com.alratec.group;

public interface RewardedVideoAdListener {
    void onRewardVideoAdLoaded();

    default void onRewardVideoCached(boolean cached) {
    }

    void onRewardVideoAdFailedToLoad(int errorCode);

    void onRewardVideoAdShown();

    default void onRewardVideoAdComplete() {
    }

    void onRewarded();

    void onRewardVideoAdClosed();

    default void onRewardVideoAdClicked() {
    }
}
