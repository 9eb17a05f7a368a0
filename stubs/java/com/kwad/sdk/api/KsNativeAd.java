// Stand-in for the Kuaishou ad SDK self-rendered native ad (com.kwad.sdk.api.KsNativeAd): a single-image ad; registering views counts
// as a show and a tap on a registered view as a click.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd {
    private final long posId;
    private final int index;
    private VideoPlayListener videoPlayListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    KsNativeAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    /** 2: a single image. */
    public int getMaterialType() {
        return 2;
    }

    /** 2: a landing page (1 would be an app download). */
    public int getInteractionType() {
        return 2;
    }

    public String getAdDescription() {
        return "Kuaishou ad " + (index + 1) + " for position " + posId;
    }

    public String getActionDescription() {
        return "View";
    }

    public String getProductName() {
        return "Kuaishou ad " + (index + 1);
    }

    public String getAppName() {
        return "";
    }

    public String getAppIconUrl() {
        return "";
    }

    public float getAppScore() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    /**
     * Empty in this stub, even though getMaterialType reports a single image. The SDK's ad returns
     * that image in this list.
     */
    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    /** 0: no bid price. */
    public int getECPM() {
        return 0;
    }

    /**
     * Does nothing in this stub. In the SDK, this call reports the bid result to the ad server.
     */
    public void setBidEcpm(int ecpm, int secondEcpm) {
    }

    /**
     * Ignored in this stub. The SDK reports the failed exposure and its reason to the ad server.
     */
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /** A plain placeholder where the video would play. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        TextView view = new TextView(context);
        view.setText(getProductName());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xE0, 0x5A, 0x1F));
        return view;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        register(clickViews, listener);
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
        register(clickViews.keySet(), listener);
    }

    private void register(Iterable<View> views, final AdInteractionListener listener) {
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(clicked, KsNativeAd.this);
                }
            });
        }
        listener.onAdShow(this);
    }
}
