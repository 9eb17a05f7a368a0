// Stand-in for the GDT (Tencent) ad SDK interstitial / full-screen ad (com.qq.e.ads.interstitial2.UnifiedInterstitialAD): a load answers
// received for a non-empty placement id and "no ad" for an empty one; a show opens, exposes, rewards
// (when a reward listener is set) and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;
    private ServerSideVerificationOptions verificationOptions;
    private VideoOption videoOption;
    private int maxVideoDuration;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty placement id"));
                    return;
                }
                loaded = true;
                shown = false;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    /** 1: an image ad (the stand-in serves no video). */
    public int getAdPatternType() {
        return 1;
    }

    /** -1: no bid price. */
    public int getECPM() {
        return -1;
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void show(Activity activity) {
        present();
    }

    public void showAsPopupWindow(Activity activity) {
        present();
    }

    public void showFullScreenAD(Activity activity) {
        present();
    }

    private void present() {
        if (!isValid()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4014, "no loaded ad to show"));
                }
            });
            return;
        }
        shown = true;
        // The whole show runs in one post and closes at once; the GDT ad stays open until the user
        // dismisses it.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                if (rewardListener != null) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("transId", posId + "-" + System.currentTimeMillis());
                    if (verificationOptions != null) {
                        info.put("userId", verificationOptions.userId);
                    }
                    rewardListener.onReward(info);
                }
                listener.onADClosed();
            }
        });
    }

    /**
     * Empty: no bidding result is reported, unlike the GDT SDK, which sends it to its server.
     */
    public void sendWinNotification(int price) {
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void close() {
        shown = true;
    }

    public void destroy() {
        loaded = false;
    }
}
