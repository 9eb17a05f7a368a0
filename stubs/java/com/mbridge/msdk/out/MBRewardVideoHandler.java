// Stand-in for the Mintegral ad SDK reward video (com.mbridge.msdk.out.MBRewardVideoHandler): a load answers loaded for a non-empty unit
// id; a show plays show, completion and a completed close.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MBRewardVideoHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;
    private int mute;
    private boolean rewardPlus;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** 1 sound on, 2 muted. */
    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    listener.onVideoLoadFail(ids, "no ad for an empty unit id");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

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
