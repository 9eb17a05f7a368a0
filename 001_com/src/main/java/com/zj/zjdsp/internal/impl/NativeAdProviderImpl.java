package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspNativeAd;
import com.zj.zjdsp.ad.ZjDspNativeAdListener;
import com.zj.zjdsp.ad.ZjDspNativeAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered ads: loads up to the asked number of ads of its unit and hands out their texts
 * and pictures; the app binds them to its own views.
 */
public class NativeAdProviderImpl extends BaseAdImpl {
    /**
     * Every callback goes to this listener without a null check.
     */
    private final ZjDspNativeAdProvider.NativeAdProviderListener listener;
    private ZjDspSize adSize;

    public NativeAdProviderImpl(Activity activity, String unitId, ZjDspNativeAdProvider.NativeAdProviderListener listener) {
        super(activity, unitId);
        this.listener = listener;
    }

    public void setAdSize(ZjDspSize size) {
        this.adSize = size;
    }

    public void loadAd(int adCount) {
        // A count of zero or less still asks for one ad; for example, loadAd(0) sends count=1.
        AdFetcher.fetch(getAppId(), unitId, "native", Math.max(1, adCount), new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // Only the first ad is kept as adInfo. The list is never empty, because fetch
                // reports an empty answer as NO_DATA.
                adInfo = ads.get(0);
                List<ZjDspNativeAd> list = new ArrayList<>();
                for (AdInfo ad : ads) {
                    list.add(new NativeAd(ad));
                }
                listener.onNativeAdLoaded(list);
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onNativeAdLoadFailed(error);
            }
        });
    }

    /**
     * Wraps one AdInfo for the app to render itself. Its listener is optional and may stay null.
     */
    public static class NativeAd implements ZjDspNativeAd {
        private final AdInfo ad;
        private ZjDspNativeAdListener listener;

        public NativeAd(AdInfo ad) {
            this.ad = ad;
        }

        @Override
        public String getDesc() {
            return ad.desc;
        }

        @Override
        public String getImage() {
            return ad.image;
        }

        @Override
        public String getLogo() {
            return ad.logo;
        }

        @Override
        public String getTitle() {
            return ad.title;
        }

        @Override
        public void setAdListener(ZjDspNativeAdListener listener) {
            this.listener = listener;
        }

        /**
         * The ad counts as shown once bound; each click view opens its landing page.
         */
        @Override
        public void bindView(final ViewGroup container, List<View> clickViews) {
            // A click is reported, then the landing opens with the container's context, then the
            // listener is told.
            View.OnClickListener click = v -> {
                EventReporter.report(ad, "EVENT_CLICK", null);
                openLanding(container.getContext(), ad);
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            };
            // With no click views, nothing is clickable, but the show below is still reported.
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(click);
                }
            }
            // The show is reported on each bindView call, so binding the same ad twice reports it
            // twice.
            EventReporter.report(ad, "EVENT_SHOW", null);
            if (listener != null) {
                listener.onAdShow(this);
            }
        }
    }
}
