// Stand-in for the IPD DSP ad SDK full-screen video (com.ipd.dsp.ad.DspFullScreenAd): a show plays show, completion and close.
package com.ipd.dsp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DspFullScreenAd extends DspAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private InteractionListener listener;
    private boolean volumeOn;
    private boolean shown;

    public interface InteractionListener {
        void onFullScreenAdShow();

        void onFullScreenAdClick();

        void onFullScreenAdComplete();

        void onFullScreenAdClose();

        void onFullScreenAdError(int code, String msg);
    }

    public DspFullScreenAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void showFullScreenAd(Context context) {
        if (listener == null) {
            return;
        }
        if (shown) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenAdError(10002, "the ad has already been shown");
                }
            });
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenAdShow();
                listener.onFullScreenAdComplete();
                listener.onFullScreenAdClose();
            }
        });
    }
}
