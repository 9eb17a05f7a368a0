// Stand-in for the Pangle (PAG) ad SDK banner ad (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd): a load answers a plain placeholder
// banner for a non-empty placement id; the banner reports a show once attached.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private PAGBannerAdInteractionListener listener;
    private View bannerView;

    private PAGBannerAd(String placementId) {
        this.placementId = placementId;
    }

    /** The banner view is built with the context given to PAGSdk.init, so loads fail before it. */
    public static void loadAd(final String placementId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!PAGSdk.isInitSuccess()) {
                    listener.onError(4001, "SDK not initialised");
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(new PAGBannerAd(placementId));
                }
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (bannerView == null) {
            TextView text = new TextView(PAGSdk.getContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        listener.onAdShowed();
                    }
                }
            };
            text.setText("Pangle banner " + placementId);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(0x11, 0x11, 0x11));
            text.setMinHeight(100);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            bannerView = text;
        }
        return bannerView;
    }

    public void destroy() {
        if (listener != null) {
            listener.onAdDismissed();
        }
        listener = null;
    }
}
