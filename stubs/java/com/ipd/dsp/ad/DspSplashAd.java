// Stand-in for the IPD DSP ad SDK splash ad (com.ipd.dsp.ad.DspSplashAd): show puts a plain placeholder into the container, then reports
// shown and dismissed.
package com.ipd.dsp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DspSplashAd extends DspAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private InteractionListener listener;

    public interface InteractionListener {
        void onSplashAdShow();

        void onSplashAdShowError(int code, String msg);

        void onSplashAdClick();

        void onSplashAdSkip();

        void onSplashAdDismiss();
    }

    public DspSplashAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, ViewGroup container) {
        TextView text = new TextView(container.getContext());
        text.setText("IPD splash ad " + posId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick();
                }
            }
        });
        container.removeAllViews();
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow();
                    listener.onSplashAdDismiss();
                }
            }
        });
    }
}
