// Stand-in for the Windmill (ToBid) ad SDK banner view (com.windmill.sdk.banner.WMBannerView): a load fills it with a plain placeholder for a
// non-empty placement id, then reports loaded and shown.
package com.windmill.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WMBannerAdListener listener;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WMBannerAdRequest request) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(request.placementId)) {
                    listener.onAdLoadError(new WindMillError(600100, "no ad for an empty placement id"), request.placementId);
                    return;
                }
                // This stub fills the banner locally without any request, while the real SDK
                // fetches the ad from its servers.
                final AdInfo info = new AdInfo(request.placementId);
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Windmill banner " + request.placementId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6B));
                text.setMinHeight(100);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(info);
                    }
                });
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                listener.onAdLoadSuccess(request.placementId);
                listener.onAdShown(info);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
