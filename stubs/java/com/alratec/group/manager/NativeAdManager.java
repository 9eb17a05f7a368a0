// Stand-in for the Octopus ad SDK native (express) manager: a load hands over one placeholder view, which reports its show once
// attached to a window and a tap as a click.
package com.alratec.group.manager;

import android.content.Context;
import android.view.View;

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
                View view = placeholder();
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onAdShown();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                listener.onAdLoaded(view);
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailed(code);
            }
        });
    }
}
