// Stand-in for the Kuaishou ad SDK splash ad (com.kwad.sdk.api.KsSplashScreenAd): its view is a plain placeholder that reports show
// start and end once attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long posId;
    private boolean shown;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    /** 0: no bid price. */
    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(int ecpm, int secondEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) {
                    return;
                }
                shown = true;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShowStart();
                        // Ends right after it starts; the SDK's splash runs a countdown or waits
                        // for a skip first.
                        listener.onAdShowEnd();
                    }
                });
            }
        };
        view.setText("Kuaishou splash ad " + posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xE0, 0x5A, 0x1F));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        return view;
    }
}
