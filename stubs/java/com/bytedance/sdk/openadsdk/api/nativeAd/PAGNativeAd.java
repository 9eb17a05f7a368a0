// Stand-in for the Pangle (PAG) ad SDK native ad (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd): a load answers an image ad for a
// non-empty placement id; registering views counts as a show and a tap on one as a click.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PAGNativeAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PAGNativeAdData data;

    private PAGNativeAd(String placementId) {
        this.data = new PAGNativeAdData(placementId);
    }

    public static void loadAd(final String placementId, PAGNativeRequest request, final PAGNativeAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(20001, "no ad for an empty placement id");
                } else {
                    listener.onAdLoaded(new PAGNativeAd(placementId));
                }
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, final PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views != null) {
                for (View v : views) {
                    v.setOnClickListener(click);
                }
            }
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });
        }
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
