/*
 * Fetches ads of type "feed" for the unit through AdFetcher and wraps each AdInfo in a FeedAd
 * handed to the provider listener. A FeedAd has no view until render() builds one: a FrameLayout
 * holding the ad card and a close button. That view reports clicks and its first attach as events.
 * The per-ad listener should be set before render(), since render() reports its outcome only to
 * that listener.
 */
package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjdsp.ad.ZjDspFeedAd;
import com.zj.zjdsp.ad.ZjDspFeedAdListener;
import com.zj.zjdsp.ad.ZjDspFeedAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed (express) ads: loads up to the asked number of ads of its unit; each renders into its own
 * view (picture, title and a close button) that the app puts in its feed.
 */
public class FeedAdProviderImpl extends BaseAdImpl {
    private final ZjDspFeedAdProvider.FeedAdProviderListener listener;
    private ZjDspSize adSize;

    public FeedAdProviderImpl(Activity activity, String unitId, ZjDspFeedAdProvider.FeedAdProviderListener listener) {
        super(activity, unitId);
        this.listener = listener;
    }

    public void setAdSize(ZjDspSize size) {
        this.adSize = size;
    }

    public void loadAd(int adCount) {
        // Math.max means loadAd(0) or a negative count still asks for one ad.
        AdFetcher.fetch(getAppId(), unitId, "feed", Math.max(1, adCount), new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // The first ad becomes the provider's adInfo. get(0) throws on an empty list, so
                // onAds needs at least one ad.
                adInfo = ads.get(0);
                List<ZjDspFeedAd> list = new ArrayList<>();
                for (AdInfo ad : ads) {
                    list.add(new FeedAd(ad));
                }
                listener.onFeedAdLoaded(list);
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onFeedAdLoadFailed(error);
            }
        });
    }

    public class FeedAd extends ZjDspFeedAd {
        private final AdInfo ad;
        private ZjDspFeedAdListener listener;
        /**
         * Null until render() succeeds, so getAdView returns null before that.
         */
        private FrameLayout view;

        public FeedAd(AdInfo ad) {
            this.ad = ad;
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void setAdListener(ZjDspFeedAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            Activity activity = activityRef.get();
            // When the activity behind activityRef is gone, rendering ends with ACTIVITY_NULL and
            // no view is built.
            if (activity == null) {
                if (listener != null) {
                    listener.onFeedAdRenderFail(this, com.zj.zjdsp.internal.error.AdErrors.ACTIVITY_NULL);
                }
                return;
            }
            view = new FrameLayout(activity);
            view.addView(AdViews.card(activity, ad));
            // A click reports EVENT_CLICK, opens the landing page, then tells the listener.
            view.setOnClickListener(v -> {
                EventReporter.report(ad, "EVENT_CLICK", null);
                openLanding(activity, ad);
                if (listener != null) {
                    listener.onFeedAdClicked(FeedAd.this);
                }
            });
            android.widget.TextView close = AdViews.button(activity, "×");
            // The close button only tells the listener; removing the view from the feed is left to
            // the app. The button handles its own click, so closing is not counted as an ad click.
            close.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFeedAdDismissed(FeedAd.this);
                }
            });
            view.addView(close, AdViews.topEnd());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // The flag lives in this attach listener, which each render() creates anew.
                // Re-attaching the same view after scrolling does not report again, but rendering
                // again does.
                private boolean shown;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    EventReporter.report(ad, "EVENT_SHOW", null);
                    if (listener != null) {
                        listener.onFeedAdShow(FeedAd.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (listener != null) {
                // Success is reported right away, before the app attaches the view, so EVENT_SHOW
                // always comes after it.
                listener.onFeedAdRenderSucceed(this, view);
            }
        }
    }
}
