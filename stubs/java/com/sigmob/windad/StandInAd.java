// Stand-in for the Sigmob ad SDK: what its ad classes share. A load answers loaded for a non-empty placement id and error 600100
// (no ad) for an empty one; a show is only possible once loaded.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public abstract class StandInAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int NO_AD = 600100;

    protected final String placementId;
    protected boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    /** Posts the answer to a load: onLoaded when there is an ad, onNoAd with the error otherwise. */
    protected void answerLoad(final Runnable onLoaded, final NoAd onNoAd) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    onNoAd.run(new WindAdError(NO_AD, "no ad for an empty placement id"));
                } else {
                    ready = true;
                    onLoaded.run();
                }
            }
        });
    }

    protected interface NoAd {
        void run(WindAdError error);
    }

    public boolean isReady() {
        return ready;
    }

    /** "0": no bid price. */
    public String getEcpm() {
        return "0";
    }

    public void setBidEcpm(int ecpm) {
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }

    public void destroy() {
        ready = false;
    }
}
