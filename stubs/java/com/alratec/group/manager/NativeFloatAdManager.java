// Stand-in for the Octopus ad SDK NativeFloat manager: a load puts a plain placeholder in the given container (none: nothing shown).
package com.alratec.group.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.alratec.group.NativeFloatAdListener;

public class NativeFloatAdManager extends StandInAdManager {
    private final NativeFloatAdListener listener;

    public NativeFloatAdManager(Context context, String placementId, NativeFloatAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void loadAd(final ViewGroup container) {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                if (container != null) {
                    container.addView(placeholder());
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
