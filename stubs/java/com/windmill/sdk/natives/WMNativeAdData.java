// Stand-in for the Windmill (ToBid) ad SDK native ad (com.windmill.sdk.natives.WMNativeAdData): an image ad with a plain placeholder express
// view, which render() makes after the call returns (on the main thread, then render success and exposure; getExpressAdView() is null
// until then); binding views counts as an exposure and a tap on one as a click.
package com.windmill.sdk.natives;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

/**
 * Title and description are built from the ad's index and placement id, and each render, bind or
 * tap reports to whatever interaction listener is set at the moment it fires. A listener set just
 * after render() therefore still gets render success, while after destroy() nothing is reported.
 */
public class WMNativeAdData {
    private final Context context;
    private final String placementId;
    private final int index;
    private final AdInfo info;
    private NativeAdInteractionListener interactionListener;
    private NativeADMediaListener mediaListener;
    private TextView expressView;
    private boolean rendered;

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    WMNativeAdData(Context context, String placementId, int index) {
        this.context = context;
        this.placementId = placementId;
        this.index = index;
        this.info = new AdInfo(placementId);
    }

    public String getTitle() {
        return "Windmill ad " + (index + 1);
    }

    public String getDesc() {
        return "placement " + placementId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getCTAText() {
        return "View";
    }

    /** 1: an image ad. */
    public int getAdPatternType() {
        return 1;
    }

    /** The stand-in serves feed ads only. */
    public boolean isNativeDrawAd() {
        return false;
    }

    /** 1: opens a landing page. */
    public int getInteractionType() {
        return 1;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setMediaListener(NativeADMediaListener listener) {
        this.mediaListener = listener;
    }

    public View getExpressAdView() {
        if (expressView == null && rendered) {
            expressView = new TextView(context);
            expressView.setGravity(Gravity.CENTER);
            expressView.setTextColor(Color.WHITE);
            expressView.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6B));
            expressView.setMinHeight(120);
            expressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onADClicked(info);
                    }
                }
            });
        }
        return expressView;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rendered = true;
                View view = getExpressAdView();
                ((TextView) view).setText(getTitle());
                if (interactionListener != null) {
                    interactionListener.onADRenderSuccess(info, view, view.getWidth(), view.getHeight());
                    interactionListener.onADExposed(info);
                }
            }
        });
    }

    public void bindViewForInteraction(Context context, View container, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views != null) {
                for (View v : views) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            if (interactionListener != null) {
                                interactionListener.onADClicked(info);
                            }
                        }
                    });
                }
            }
        }
        if (interactionListener != null) {
            interactionListener.onADExposed(info);
        }
    }

    /** An image ad has no video: nothing is put into the view. */
    public void bindMediaView(Context context, View mediaView) {
    }

    public void destroy() {
        interactionListener = null;
        mediaListener = null;
    }
}
