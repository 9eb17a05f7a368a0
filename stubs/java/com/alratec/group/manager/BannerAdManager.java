// Stand-in for the Octopus ad SDK banner manager: a loaded banner is a plain placeholder put in the container.
package com.alratec.group.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.alratec.group.BannerAdListener;

public class BannerAdManager extends StandInAdManager {
    private final BannerAdListener listener;

    public BannerAdManager(Context context, String placementId, BannerAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd(float acceptedWidthDp, float acceptedHeightDp, final ViewGroup adContainer) {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(placeholder());
                    listener.onAdShown();
                }
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailed(code);
            }
        });
    }
}
