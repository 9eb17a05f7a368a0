// Stand-in for the Mintegral ad SDK new interstitial (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler): a load answers loaded
// for a non-empty unit id; a show plays show, completion and close.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;
    private int mute;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /** The same listener under the name some callers use. */
    public void setRewardVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /** 1 sound on, 2 muted. */
    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    listener.onResourceLoadFail(ids, "no ad for an empty unit id");
                    return;
                }
                ready = true;
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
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
