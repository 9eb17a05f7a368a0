// Stand-in for the Sigmob ad SDK splash ad (com.sigmob.windad.Splash.WindSplashAD): show puts a plain placeholder into the container
// and reports shown and closed. The older constructor, loadAdOnly and showAd (reached by reflection) use
// the older callback names.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

public class WindSplashAD extends StandInAd {
    private final WindSplashADListener listener;
    private final boolean olderNames;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.listener = listener;
        this.olderNames = false;
    }

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.listener = listener;
        this.olderNames = true;
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                if (olderNames) {
                    listener.onSplashAdSuccessLoad(placementId);
                } else {
                    listener.onSplashAdLoadSuccess(placementId);
                }
            }
        }, new NoAd() {
            @Override
            public void run(WindAdError error) {
                if (olderNames) {
                    listener.onSplashAdFailToLoad(error, placementId);
                } else {
                    listener.onSplashAdLoadFail(error, placementId);
                }
            }
        });
    }

    public void loadAdOnly() {
        loadAd();
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void show(ViewGroup container) {
        if (!ready) {
            final WindAdError error = new WindAdError(600101, "no loaded ad to show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdShowError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        TextView text = new TextView(container.getContext());
        text.setText("Sigmob splash ad " + placementId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olderNames) {
                    listener.onSplashAdClicked();
                } else {
                    listener.onSplashAdClick(placementId);
                }
            }
        });
        container.removeAllViews();
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (olderNames) {
                    listener.onSplashAdSuccessPresent();
                    listener.onSplashClosed();
                } else {
                    listener.onSplashAdShow(placementId);
                    listener.onSplashAdClose(placementId);
                }
            }
        });
    }
}
