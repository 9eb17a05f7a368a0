// Stand-in for the Octopus ad SDK self-render native manager: a load hands over one picture response with fixed text.
package com.alratec.group.manager;

import android.content.Context;

import com.alratec.group.NativeUnifiedAdListener;
import com.alratec.group.NativeUnifiedAdResponse;

public class NativeUnifiedAdManager extends StandInAdManager {
    private final NativeUnifiedAdListener listener;

    public NativeUnifiedAdManager(Context context, String placementId, NativeUnifiedAdListener listener, long timeout) {
        super(context, placementId);
        this.listener = listener;
    }

    public void setIsAddLogo(boolean isAddLogo) {
    }

    public void loadAd() {
        answerLoad(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new NativeUnifiedAdResponse(context, placementId, listener));
            }
        }, new FailCall() {
            @Override
            public void run(int code) {
                listener.onAdFailed(code);
            }
        });
    }
}
