// Stand-in for the Octopus ad SDK draw (full-page feed) manager: a load hands over one placeholder view.
package com.alratec.group.manager;

import android.content.Context;

import com.alratec.group.DrawAdListener;

public class DrawAdManager extends StandInAdManager {
    private final DrawAdListener listener;

    public DrawAdManager(Context context, String placementId, DrawAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd() {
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
