// Stand-in for the Ym ad SDK native ad (com.fenneLin.YmFeedListNativeAd): an image ad; binding views counts as a show and a tap on one as a
// click.
package com.fenneLin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.views.YmMediaAdView;

import java.util.List;

public class YmFeedListNativeAd {
    private final String posId;
    private final int index;
    private Activity activity;

    public interface FeedListNativeAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdError();
    }

    protected YmFeedListNativeAd(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    /**
     * This title is made up here; ads the SDK serves carry their own.
     */
    public String getTitle() {
        return "Ym ad " + (index + 1);
    }

    public String getDesc() {
        return "position " + posId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    /** 1: an image ad. */
    public int getAdPatternType() {
        return 1;
    }

    public boolean isAppAd() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void bindView(ViewGroup container, List<View> clickViews, final FeedListNativeAdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        listener.onAdClick();
                    }
                });
            }
        }
        listener.onAdShow();
    }

    /** An image ad has no video: the media view stays empty. */
    public void bindMediaView(YmMediaAdView mediaView) {
    }

    public void resume() {
    }

    public void destroy() {
        activity = null;
    }
}
