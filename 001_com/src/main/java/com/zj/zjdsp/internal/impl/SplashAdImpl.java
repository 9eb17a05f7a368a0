package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zj.zjdsp.ad.ZjDspSplashAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;
import com.zj.zjdsp.internal.report.EventReporter;

import java.util.List;

/**
 * A splash: loads one ad of its unit and shows it in the app's container for five seconds, with
 * a skip button; it is dismissed when the time is over, on skip or on click.
 */
public class SplashAdImpl extends BaseAdImpl {
    /**
     * The countdown length, which also sets the first number on the skip button.
     */
    private static final int SHOW_SECONDS = 5;
    private final ZjDspSplashAdListener listener;
    private final int fetchDelay;
    /**
     * Ticks run on the main thread, like the click handlers, so dismissed is read and written on
     * one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes dismiss run once per show and stops ticks that are already queued.
     */
    private boolean dismissed;

    public SplashAdImpl(Activity activity, String unitId, ZjDspSplashAdListener listener, int fetchDelay) {
        super(activity, unitId);
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void loadAd() {
        load(null);
    }

    public void loadAdAndShow(ViewGroup container) {
        load(container);
    }

    private void load(final ViewGroup container) {
        AdFetcher.fetch(getAppId(), unitId, "splash", 1, new AdFetcher.Callback() {
            @Override
            public void onAds(List<AdInfo> ads) {
                adInfo = ads.get(0);
                listener.onSplashAdLoaded();
                // Only loadAdAndShow passes a container; after loadAd, the app calls showAd
                // itself.
                if (container != null) {
                    showAd(container);
                }
            }

            @Override
            public void onError(ZjDspAdError error) {
                listener.onSplashAdError(error);
            }
        });
    }

    public void showAd(ViewGroup container) {
        // A missing container is also reported as NOT_LOADED.
        if (adInfo == null || container == null) {
            listener.onSplashAdError(AdErrors.NOT_LOADED);
            return;
        }
        // Reset so that a new show can be dismissed again.
        dismissed = false;
        FrameLayout root = new FrameLayout(container.getContext());
        root.addView(AdViews.card(container.getContext(), adInfo));
        root.setOnClickListener(v -> {
            EventReporter.report(adInfo, "EVENT_CLICK", null);
            listener.onSplashAdClicked();
            openLanding(container.getContext(), adInfo);
            // The splash is dismissed right after the landing page opens.
            dismiss(container, root);
        });
        final TextView skip = AdViews.button(container.getContext(), "跳过 " + SHOW_SECONDS);
        skip.setOnClickListener(v -> {
            listener.onSplashAdSkip();
            dismiss(container, root);
        });
        root.addView(skip, AdViews.topEnd());
        // The splash replaces whatever the container holds.
        container.removeAllViews();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EventReporter.report(adInfo, "EVENT_SHOW", null);
        listener.onSplashAdShow();
        // Posts one tick per second. Tick i runs at i*1000 ms and shows 5-i, so the tick at 5000
        // ms shows 0 and ends the splash.
        for (int i = 1; i <= SHOW_SECONDS; i++) {
            final int left = SHOW_SECONDS - i;
            handler.postDelayed(() -> {
                // Ticks that are still queued after a skip or click do nothing.
                if (dismissed) {
                    return;
                }
                skip.setText("跳过 " + left);
                if (left == 0) {
                    listener.onSplashAdTickOver();
                    dismiss(container, root);
                }
            }, i * 1000L);
        }
    }

    private void dismiss(ViewGroup container, FrameLayout root) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Clears every queued tick. The handler belongs to this splash only, so no other work is
        // lost.
        handler.removeCallbacksAndMessages(null);
        container.removeView(root);
        listener.onSplashAdDismissed();
    }
}
