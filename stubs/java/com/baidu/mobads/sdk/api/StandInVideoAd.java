// Stand-in for the Baidu mobile ads SDK: what its full-screen and reward videos share. A load answers loaded and cached for a
// non-empty placement id and a failure for an empty one; a show plays through show, completion and close.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class StandInVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placeId;
    private final VideoAdListener listener;
    private boolean ready;

    /** What the two videos' listeners share. */
    interface VideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onAdClose(float playRate);
    }

    StandInVideoAd(String placeId, VideoAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                    return;
                }
                ready = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                rewarded();
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
    }

    /** Between shown and completed: a reward video's reward. */
    void rewarded() {
    }
}
