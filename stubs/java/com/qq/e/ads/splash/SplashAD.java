// Stand-in for the GDT (Tencent) ad SDK splash ad (com.qq.e.ads.splash.SplashAD): a fetch answers loaded for a non-empty placement id
// and "no ad" for an empty one; a show puts a placeholder into the container (a tap on it is a click), presents it, ticks
// once and dismisses it.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private ADRewardListener rewardListener;
    private boolean loaded;
    private boolean shown;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /**
     * Answers without a network request, so only the placement id decides the outcome; the GDT SDK
     * fetches the ad from its server.
     */
    public void fetchAdOnly() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty placement id"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    /** -1: no bid price. */
    public int getECPM() {
        return -1;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Ignored here; the GDT SDK asks this listener before an app download starts.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void showAd(final ViewGroup container) {
        if (!isValid() || container == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4014, "no loaded ad or no container"));
                }
            });
            return;
        }
        shown = true;
        TextView view = new TextView(container.getContext());
        view.setText("GDT splash ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2E, 0x6B, 0xC6));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(0);
                if (rewardListener != null) {
                    Map<String, Object> info = new HashMap<>();
                    info.put("transId", posId + "-" + System.currentTimeMillis());
                    rewardListener.onReward(info);
                }
                listener.onADDismissed();
            }
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    public void sendWinNotification(int price) {
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
