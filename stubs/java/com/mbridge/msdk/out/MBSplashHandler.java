// Stand-in for the Mintegral ad SDK splash (com.mbridge.msdk.out.MBSplashHandler): preLoad answers loaded for a non-empty unit id; show
// puts a plain placeholder into the container, then reports shown and dismissed.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private long loadTimeOut;
    private boolean ready;

    public MBSplashHandler(Activity activity, String placementId, String unitId, boolean canSkip, int countDownSeconds) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * The time-out is stored but never read, because preLoad answers on the next main-loop turn.
     * The SDK fails a load that runs past it.
     */
    public void setLoadTimeOut(long millis) {
        this.loadTimeOut = millis;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    if (loadListener != null) {
                        loadListener.onLoadFailed(ids, "no ad for an empty unit id", 1);
                    }
                    return;
                }
                ready = true;
                if (loadListener != null) {
                    loadListener.onLoadSuccessed(ids, 1);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAndShow(final ViewGroup container) {
        preLoad();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                show(container);
            }
        });
    }

    public void show(ViewGroup container) {
        if (!ready) {
            if (showListener != null) {
                showListener.onShowFailed(ids, "no loaded ad to show");
            }
            return;
        }
        ready = false;
        TextView text = new TextView(container.getContext());
        text.setText("Mintegral splash ad " + ids.getUnitId());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x00, 0x8C, 0x8C));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showListener != null) {
                    showListener.onAdClicked(ids);
                }
            }
        });
        container.removeAllViews();
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onShowSuccessed(ids);
                    showListener.onAdTick(ids, 0);
                    showListener.onDismiss(ids, 2);
                }
            }
        });
    }
}
