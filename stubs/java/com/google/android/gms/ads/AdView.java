// Stand-in for the Google Mobile Ads (AdMob) SDK banner view (com.google.android.gms.ads.AdView): loadAd fills it with a plain placeholder for a set
// ad unit id (loaded, then an impression) and fails with no fill otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Without an ad unit id or size this stub reports no fill; the SDK throws
                // IllegalStateException instead.
                if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                    listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "no fill"));
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("AdMob banner " + adUnitId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8));
                text.setMinHeight(adSize.getHeight());
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                        listener.onAdOpened();
                    }
                });
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
