// Stand-in for the Pangle (PAG) ad SDK app-open ad (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd): a load answers an ad for a
// non-empty placement id; a show reports showed and dismissed.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGAppOpenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private PAGAppOpenAdInteractionListener listener;
    private boolean shown;

    private PAGAppOpenAd(String placementId) {
        this.placementId = placementId;
    }

    public static void loadAd(final String placementId, PAGAppOpenRequest request, final PAGAppOpenAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(new PAGAppOpenAd(placementId));
                }
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowed();
                listener.onAdDismissed();
            }
        });
    }
}
