// Stand-in for the Baidu mobile ads SDK interstitial (com.baidu.mobads.sdk.api.ExpressInterstitialAd): a load answers loaded and cached for a
// non-empty placement id and "no ad" for an empty one; a show exposes and closes.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ExpressInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placeId;
    private ExpressInterstitialListener listener;
    private String appSid;
    private boolean dialogFrame;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNoAd(BaiduNativeManager.NO_AD, "no ad for an empty placement id");
                    return;
                }
                ready = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                    listener.onAdClose();
                }
            }
        });
    }

    /** "0": no bid price. */
    public String getECPMLevel() {
        return "0";
    }

    public void biddingSuccess(String secondPrice) {
    }

    public void biddingFail(String reason) {
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
