// Stand-in for the IPD DSP ad SDK reward video (com.ipd.dsp.ad.DspRewardVideoAd): a show plays show, reward, completion and close.
package com.ipd.dsp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DspRewardVideoAd extends DspAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private InteractionListener listener;
    private boolean volumeOn;
    private boolean shown;

    public interface InteractionListener {
        void onRewardVideoShow();

        void onRewardVideoClick();

        void onRewardVideoVerify();

        void onRewardVideoComplete();

        void onRewardVideoClose();

        void onRewardVideoError(int code, String msg);
    }

    public DspRewardVideoAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public boolean isValid() {
        return !shown;
    }

    public void showRewardVideo(Context context) {
        if (listener == null) {
            return;
        }
        if (shown) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoError(10002, "the ad has already been shown");
                }
            });
            return;
        }
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoShow();
                listener.onRewardVideoVerify();
                listener.onRewardVideoComplete();
                listener.onRewardVideoClose();
            }
        });
    }
}
