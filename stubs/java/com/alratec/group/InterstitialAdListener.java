// Stand-in for the Octopus ad SDK Interstitial ad listener.
package com.alratec.group;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    default void onAdClick() {
    }

    default void onAdClosed() {
    }
}
