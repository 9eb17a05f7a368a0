// Stand-in for the Pangle (CSJ) ad SDK full-screen video (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): a show plays through show,
// completion and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 0: a plain full-screen video. */
    public int getFullVideoAdType() {
        return 0;
    }

    public MediationBaseManager getMediationManager() {
        return null;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        // Show, completion and close all come on one main-thread turn with no screen, while the
        // real ad plays a video first.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
