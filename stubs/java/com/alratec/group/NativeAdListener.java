// Stand-in for the Octopus ad SDK native (express) ad listener.
package com.alratec.group;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View view);

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();

    void onAdClosed(View adView);

    default void onAdClosed() {
        onAdClosed(null);
    }
}
