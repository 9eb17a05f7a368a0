// Stand-in for the Octopus ad SDK native (express) manager: a load hands over one placeholder view.
package com.alratec.group.manager;

import android.content.Context;

import com.alratec.group.NativeAdListener;

public class NativeAdManager extends StandInAdManager {
    private final NativeAdListener listener;

    public NativeAdManager(Context context, String placementId, NativeAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd(float acceptedWidthDp, float acceptedHeightDp) {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(placeholder());
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailed(code);
            }
        });
    }
}
