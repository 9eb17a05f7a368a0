// Stand-in for the Windmill (ToBid) ad SDK: what its full-screen ads share, and the Sigmob SDK's ads too (one maker's SDKs; the Sigmob
// stand-in's StandInAd builds on this). A load answers loaded for a non-empty placement id and error 600100 (no ad) for an empty one;
// a show is only possible once loaded, and uses the ad up.
package com.windmill.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class StandInAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int NO_AD = 600100;

    protected final String placementId;
    protected boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    loadFailed(NO_AD, "no ad for an empty placement id");
                } else {
                    ready = true;
                    loaded();
                }
            }
        });
    }

    /** Tells the listener of the loaded ad. */
    protected abstract void loaded();

    /** Tells the listener that the load failed, with the SDK's error of this code and message. */
    protected abstract void loadFailed(int code, String message);

    /** Posts the answer to a show: shown once loaded, else showFailed with error 600101. */
    protected void answerShow() {
        final boolean loaded = ready;
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    shown();
                } else {
                    showFailed(600101, "no loaded ad to show");
                }
            }
        });
    }

    /** Tells the listener of a show (an ad that shows without answerShow needs none). */
    protected void shown() {
    }

    protected void showFailed(int code, String message) {
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
