package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zj.zjdsp.ad.ZjDspBannerAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.List;

/**
 * A banner: loads one ad of its unit and shows it in the app's container with a close button.
 */
public class BannerAdImpl extends BaseAdImpl {
    private final ZjDspBannerAdListener listener;

    public BannerAdImpl(Activity activity, String unitId, ZjDspBannerAdListener listener) {
        super(activity, unitId);
        this.listener = listener;
    }

    public void loadAd() {
        // Asks for one ad. Only the first one returned is kept in adInfo.
        AdFetcher.fetch(getAppId(), unitId, "banner", 1, new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                adInfo = ads.get(0);
                listener.onBannerAdLoaded();
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onBannerAdError(error);
            }
        });
    }

    public void showAd(final ViewGroup container) {
        // A missing load and a missing container are both reported as NOT_LOADED.
        if (adInfo == null || container == null) {
            listener.onBannerAdError(AdErrors.NOT_LOADED);
            return;
        }
        final FrameLayout root = new FrameLayout(container.getContext());
        root.addView(AdViews.card(container.getContext(), adInfo));
        root.setOnClickListener(v -> {
            EventReporter.report(adInfo, "EVENT_CLICK", null);
            openLanding(container.getContext(), adInfo);
            listener.onBannerAdClicked();
        });
        TextView close = AdViews.button(container.getContext(), "×");
        close.setOnClickListener(v -> {
            // Removes only this banner's view, so anything else in the container stays.
            container.removeView(root);
            listener.onBannerAdDismissed();
        });
        root.addView(close, AdViews.topEnd());
        // Clears the container first, so calling showAd again replaces the earlier banner instead
        // of stacking a second one.
        container.removeAllViews();
        container.addView(root);
        // The show is reported as soon as the view is added, not when it reaches the window.
        EventReporter.report(adInfo, "EVENT_SHOW", null);
        listener.onBannerAdShow();
    }
}
