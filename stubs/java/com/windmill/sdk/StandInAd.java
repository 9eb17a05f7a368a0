// Stand-in for the Windmill (ToBid) ad SDK: what its full-screen ads share. A load answers loaded for a non-empty placement id and error 600100
// (no ad) for an empty one.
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

    protected void answerLoad(final Runnable onLoaded, final NoAd onNoAd) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    onNoAd.run(new WindMillError(NO_AD, "no ad for an empty placement id"));
                } else {
                    ready = true;
                    onLoaded.run();
                }
            }
        });
    }

    protected interface NoAd {
        void run(WindMillError error);
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
