// Stand-in for the Octopus ad SDK full-screen video listener.
package com.alratec.group;

public interface FullScreenVideoAdListener {
    void onAdLoaded();

    default void onAdCacheLoaded() {
    }

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    default void onAdComplete() {
    }

    void onAdClosed();

    default void onAdClicked() {
    }
}
