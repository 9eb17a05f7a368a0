// Stand-in for the Octopus ad SDK Banner ad listener.
package com.alratec.group;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    default void onAdClick() {
    }

    default void onAdClosed() {
    }
}
