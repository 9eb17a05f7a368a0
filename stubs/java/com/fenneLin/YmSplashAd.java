// Stand-in for the Ym ad SDK splash ad (com.fenneLin.YmSplashAd): show puts a plain placeholder into the container, then reports shown and
// closed; show is also reached by reflection.
package com.fenneLin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YmSplashAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private SplashAdInteractionListener listener;
    private boolean shown;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdClose();

        void onAdError();
    }

    protected YmSplashAd(String posId) {
        this.posId = posId;
    }

    public void setSplashAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showSplashAd(ViewGroup container) {
        show(container);
    }

    public void show(ViewGroup container) {
        if (shown) {
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }
        shown = true;
        TextView text = new TextView(container.getContext());
        text.setText("Ym splash ad " + posId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x5D, 0x40, 0x37));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        container.removeAllViews();
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Closed follows shown at once here, while the SDK's splash stays until it is skipped or
        // runs out.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdClose();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
