/*
 * Follows the same flow as the plain feed provider but fetches ads of type "feed_full_video".
 * AdFetcher returns AdInfo items, and each is wrapped in a FeedVideoAd and passed on through the
 * provider listener. render() builds a FrameLayout with only the ad card and no close button. It
 * reports the click and first show, then passes the configured size on to the listener.
 */
package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjdsp.ad.ZjDspFeedFullVideoAd;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdListener;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen feed video ads: loads up to the asked number of ads of its unit; each renders into
 * a full-size view the app pages through.
 */
public class FeedFullVideoAdProviderImpl extends BaseAdImpl {
    private final ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener listener;
    /**
     * Read only in render(). When unset, the listener receives 0 for both width and height.
     */
    private ZjDspSize adSize;

    public FeedFullVideoAdProviderImpl(Activity activity, String unitId, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener listener) {
        super(activity, unitId);
        this.listener = listener;
    }

    public void setAdSize(ZjDspSize size) {
        this.adSize = size;
    }

    public void loadAd(int adCount) {
        // Math.max raises a count of 0 or less to one ad.
        AdFetcher.fetch(getAppId(), unitId, "feed_full_video", Math.max(1, adCount), new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // The first ad becomes the provider's adInfo, so an empty list would make get(0)
                // throw.
                adInfo = ads.get(0);
                List<ZjDspFeedFullVideoAd> list = new ArrayList<>();
                for (AdInfo ad : ads) {
                    list.add(new FeedVideoAd(ad));
                }
                listener.onFeedAdLoaded(list);
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onFeedAdLoadFailed(error);
            }
        });
    }

    public class FeedVideoAd implements ZjDspFeedFullVideoAd {
        private final AdInfo ad;
        private ZjDspFeedFullVideoAdListener listener;
        private FrameLayout view;
        /**
         * A field of the ad, unlike the plain feed's per-render flag, so the show is reported once
         * per ad even if render() runs again.
         */
        private boolean shown;

        public FeedVideoAd(AdInfo ad) {
            this.ad = ad;
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void setAdListener(ZjDspFeedFullVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            Activity activity = activityRef.get();
            if (activity == null) {
                if (listener != null) {
                    // The failure carries a null view, since none was built.
                    listener.onRenderFail(null, AdErrors.ACTIVITY_NULL);
                }
                return;
            }
            view = new FrameLayout(activity);
            view.addView(AdViews.card(activity, ad));
            view.setOnClickListener(v -> {
                EventReporter.report(ad, "EVENT_CLICK", null);
                openLanding(activity, ad);
                if (listener != null) {
                    // Tells the listener with the clicked view and the fixed value 1.
                    listener.onAdClicked(v, 1);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    EventReporter.report(ad, "EVENT_SHOW", null);
                    if (listener != null) {
                        listener.onAdShow(v);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (listener != null) {
                // With a size set, its getWidth() and getHeight() are passed along. Without
                // setAdSize the call is (view, 0, 0).
                listener.onRenderSuccess(view, adSize != null ? adSize.getWidth() : 0, adSize != null ? adSize.getHeight() : 0);
            }
        }
    }
}
