// Stand-in for the Octopus ad SDK NativeNotification ad listener.
package com.alratec.group;

public interface NativeNotificationAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    default void onAdClick() {
    }

    default void onAdClosed() {
    }
}
