// Stand-in for the Ym ad SDK reward ad (com.fenneLin.ad.RewardAd): loaded once its content is ready; showing it or failing to show
// ends it.
package com.fenneLin.ad;

import android.app.Activity;

public class RewardAd extends Ad {
    private boolean loaded;
    private boolean shown;
    private boolean showFailed;

    public RewardAd(AdInfo adInfo) {
        super(adInfo);
    }

    public void setLoaded() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed here, unlike the SDK's show.
     */
    public void show(Activity activity) {
        shown = true;
        loaded = false;
    }

    public void onShowFailed() {
        showFailed = true;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isShowFailed() {
        return showFailed;
    }
}
