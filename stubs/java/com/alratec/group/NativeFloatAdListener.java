// Stand-in for the Octopus ad SDK NativeFloat ad listener.
package com.alratec.group;

public interface NativeFloatAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    default void onAdClick() {
    }

    default void onAdClosed() {
    }
}
