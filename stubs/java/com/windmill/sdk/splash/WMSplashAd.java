// Stand-in for the Windmill (ToBid) ad SDK splash ad (com.windmill.sdk.splash.WMSplashAd): showAd puts a plain placeholder into the container,
// then reports presented and closed.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.StandInAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMSplashAd extends StandInAd {
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        super(request.placementId);
        this.listener = listener;
    }

    public void loadAdOnly() {
        loadAd();
    }

    @Override
    protected void loaded() {
        listener.onSplashAdSuccessLoad(placementId);
    }

    @Override
    protected void loadFailed(int code, String message) {
        listener.onSplashAdFailToLoad(new WindMillError(code, message), placementId);
    }

    public void showAd(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        final AdInfo info = new AdInfo(placementId);
        TextView text = new TextView(container.getContext());
        text.setText("Windmill splash ad " + placementId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6B));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClicked(info);
            }
        });
        container.removeAllViews();
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdSuccessPresent(info);
                // In this stub closed follows presented at once, while the real SDK closes on a
                // skip or when the countdown ends.
                listener.onSplashClosed(info, null);
            }
        });
    }
}
