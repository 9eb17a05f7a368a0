// Stand-in for the GDT (Tencent) ad SDK reward video (com.qq.e.ads.rewardvideo.RewardVideoAD): a load answers loaded for a non-empty
// placement id and an error for an empty one; a show plays through show, exposure, reward, completion
// and close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions verificationOptions;
    private boolean loaded;
    private boolean shown;

    /**
     * The activity and volumeOn are ignored; the GDT SDK plays the video with or without sound by
     * volumeOn.
     */
    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(5004, "no ad for an empty placement id"));
                    return;
                }
                loaded = true;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public boolean hasShown() {
        return shown;
    }

    /** -1: no bid price. */
    public int getECPM() {
        return -1;
    }

    /** 0: a plain reward video. */
    public int getRewardAdType() {
        return 0;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void showAD() {
        showAD(null);
    }

    public void showAD(Activity activity) {
        if (!isValid()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(4014, "no loaded ad to show"));
                }
            });
            return;
        }
        shown = true;
        // Reward and close follow in one post with no playback; the GDT SDK rewards only after the
        // video has played.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                Map<String, Object> info = new HashMap<>();
                info.put("transId", posId + "-" + System.currentTimeMillis());
                if (verificationOptions != null) {
                    info.put("userId", verificationOptions.userId);
                }
                listener.onReward(info);
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }

    public void sendWinNotification(int price) {
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
