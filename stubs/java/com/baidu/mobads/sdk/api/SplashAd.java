// Stand-in for the Baidu mobile ads SDK splash (com.baidu.mobads.sdk.api.SplashAd): a load answers loaded for a non-empty placement id and a
// failure for an empty one; a show puts a plain placeholder in the container and reports present, then dismissed on a tap or after 3 s.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String placeId;
    private final SplashInteractionListener listener;
    private boolean ready;
    private boolean closed;

    public interface SplashAdListener {
        void onAdPresent();

        void onAdDismissed();

        void onAdFailed(String reason);

        void onAdClick();
    }

    public interface SplashInteractionListener extends SplashAdListener {
        void onLpClosed();

        void onADLoaded();

        void onAdCacheSuccess();

        void onAdCacheFailed();
    }

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                } else {
                    ready = true;
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the baidu.ecpm system property, or 100 when it is unset or not an integer, where the
     * real SDK reports the loaded ad's bid price.
     */
    public String getECPMLevel() {
        return String.valueOf(Integer.getInteger("baidu.ecpm", 100));
    }

    public void biddingSuccess(String secondPrice) {
    }

    public void biddingFail(String reason) {
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            listener.onAdFailed("no loaded ad to show");
            return;
        }
        ready = false;
        TextView view = new TextView(context);
        view.setText("Baidu splash ad " + placeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x11, 0x11, 0x11));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                dismiss();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    private void dismiss() {
        if (closed) return;
        closed = true;
        listener.onAdDismissed();
    }

    public void destroy() {
        closed = true;
    }
}
