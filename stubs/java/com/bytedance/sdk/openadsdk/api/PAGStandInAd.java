// Stand-in for the Pangle (PAG) ad SDK: what its full-screen ads (interstitial, app-open, rewarded) and their listeners share. A load
// answers an ad for a non-empty placement id and error 20001 for an empty one; a show, once and with a listener set, reports showed
// and dismissed.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class PAGStandInAd<L extends PAGStandInAd.InteractionListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected L listener;
    private boolean shown;

    public interface LoadListener<A> {
        void onAdLoaded(A ad);

        void onError(int code, String message);
    }

    public interface InteractionListener {
        void onAdShowed();

        void onAdClicked();

        void onAdDismissed();
    }

    /** Posts the answer to a load: the ad for a non-empty placement id, error 20001 otherwise. */
    protected static <A> void answerLoad(final String placementId, final LoadListener<A> listener, final A ad) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn here; a second call, or a call with no listener, does nothing.
     */
    public void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowed();
                rewarded();
                listener.onAdDismissed();
            }
        });
    }

    /** Between showed and dismissed: a rewarded ad's reward. */
    protected void rewarded() {
    }
}
