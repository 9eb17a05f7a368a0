// Stand-in for the Mintegral ad SDK: what its reward video and new interstitial handlers and their listeners share. A load answers
// loaded for a non-empty unit id; a show plays show, completion and a completed close.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class StandInHandler<L extends StandInHandler.ShowListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final MBridgeIds ids;
    protected L listener;
    private boolean ready;
    private int mute;

    public interface ShowListener {
        void onAdShow(MBridgeIds ids);

        void onShowFail(MBridgeIds ids, String msg);

        void onVideoComplete(MBridgeIds ids);

        void onAdClose(MBridgeIds ids, RewardInfo info);
    }

    protected StandInHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(L listener) {
        this.listener = listener;
    }

    /** 1 sound on, 2 muted. */
    public void playVideoMute(int mute) {
        // The value is kept but never read, since nothing is played here. The SDK uses it to start
        // its video muted or with sound.
        this.mute = mute;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    loadFailed("no ad for an empty unit id");
                    return;
                }
                ready = true;
                loaded();
            }
        });
    }

    /** Tells the listener of the loaded ad. */
    protected abstract void loaded();

    protected abstract void loadFailed(String msg);

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFail(ids, "no loaded ad to show");
                }
            });
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
