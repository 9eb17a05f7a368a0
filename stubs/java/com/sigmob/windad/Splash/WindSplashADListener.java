// Stand-in for the Sigmob ad SDK splash listener (com.sigmob.windad.Splash.WindSplashADListener). The default methods are the older
// callback names, heard through the older constructor by code that builds its listener by reflection.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdLoadSuccess(String placementId);

    void onSplashAdLoadFail(WindAdError error, String placementId);

    void onSplashAdShow(String placementId);

    void onSplashAdShowError(WindAdError error, String placementId);

    void onSplashAdClick(String placementId);

    void onSplashAdSkip(String placementId);

    void onSplashAdClose(String placementId);

    default void onSplashAdSuccessLoad(String placementId) {
    }

    default void onSplashAdFailToLoad(WindAdError error, String placementId) {
    }

    default void onSplashAdSuccessPresent() {
    }

    default void onSplashAdClicked() {
    }

    default void onSplashClosed() {
    }
}
