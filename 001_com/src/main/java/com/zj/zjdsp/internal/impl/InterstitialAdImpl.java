package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.FrameLayout;

import com.zj.zjdsp.ad.ZjDspInterstitialAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.List;

/**
 * An interstitial: loads one ad of its unit and shows it in a dialog with a close button.
 */
public class InterstitialAdImpl extends BaseAdImpl {
    /**
     * Every callback goes to this listener without a null check.
     */
    private final ZjDspInterstitialAdListener listener;

    public InterstitialAdImpl(Activity activity, String unitId, ZjDspInterstitialAdListener listener) {
        super(activity, unitId);
        this.listener = listener;
    }

    public void loadAd() {
        AdFetcher.fetch(getAppId(), unitId, "interstitial", 1, new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                // onAds never gets an empty list, because fetch reports an empty answer as
                // NO_DATA. So get(0) always finds an ad.
                adInfo = ads.get(0);
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onInterstitialAdError(error);
            }
        });
    }

    public void showAd(Activity activity) {
        // A null activity falls back to activityRef.
        if (activity == null) {
            activity = activityRef.get();
        }
        // The load check runs before the activity check. An unloaded ad reports NOT_LOADED even
        // when no activity is at hand.
        if (adInfo == null) {
            listener.onInterstitialAdError(AdErrors.NOT_LOADED);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onInterstitialAdError(AdErrors.ACTIVITY_NULL);
            return;
        }
        // This is an effectively final copy for the click lambda, because activity is reassigned
        // above.
        final Activity host = activity;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout card = new FrameLayout(activity);
        card.addView(AdViews.card(activity, adInfo));
        card.setOnClickListener(v -> {
            EventReporter.report(adInfo, "EVENT_CLICK", null);
            openLanding(host, adInfo);
            listener.onInterstitialAdClicked();
        });
        root.addView(card);
        android.widget.TextView close = AdViews.button(activity, "关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, AdViews.topEnd());
        dialog.setContentView(root);
        // This fires on every dismissal, whether from the close button or a back press, so
        // onInterstitialAdClosed follows each show once.
        dialog.setOnDismissListener(d -> listener.onInterstitialAdClosed());
        dialog.show();
        // The show is reported only after dialog.show() has returned.
        EventReporter.report(adInfo, "EVENT_SHOW", null);
        listener.onInterstitialAdShow();
    }
}
