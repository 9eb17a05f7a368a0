// Stand-in for the Octopus ad SDK NativeNotification manager: a load puts a plain placeholder in the given container (none: nothing shown).
package com.alratec.group.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.alratec.group.NativeNotificationAdListener;

public class NativeNotificationAdManager extends StandInAdManager {
    private final NativeNotificationAdListener listener;

    public NativeNotificationAdManager(Context context, String placementId, NativeNotificationAdListener listener, long timeout) {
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
