/*
 * Displays a web page taken from the intent, with the URL in extra b and the title in extra a, and
 * lays an ad container over its bottom. initView picks the Tencent X5 WebView or SystemWebView
 * once, and every later navigation, back or teardown call branches on that same flag. Ads load
 * after layout: a native express ad first, then a banner when the native ad fails with 991002.
 * Both are sized from the container's measured width. onResumed stamps startTime and signals a
 * page start to AdManager, and closeNews adds the elapsed time and signals page close before
 * finishing.
 */
package com.zj.zjsdkplug.internal.newsui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAd;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjNativeExpressAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.activity.BaseActivity2;
import com.zj.zjsdkplug.internal.webview.SystemWebBinder;
import com.zj.zjsdkplug.internal.webview.TbsWebBinder;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.stats.AdManager;
import com.zj.zjsdkplug.internal.taskview.SystemWebView;
import com.zj.zjsdkplug.internal.version.SdkVersions;

public class NewsWebActivity extends BaseActivity2 {
    private static final String TAG = "NewsActivity";
    private WebView webView;
    private SystemWebView tbsWebView;
    private long startTime;
    private FrameLayout adContainer;
    /**
     * True when X5 is available; it selects the Tencent WebView held in webView. False selects
     * SystemWebView, held in tbsWebView. Only the selected field is ever assigned.
     */
    private boolean useNativeWebView;

    private ViewGroup createLayout(String url) {
        FrameLayout frameLayout = new FrameLayout(this.getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.useNativeWebView) {
            this.webView = new WebView(this.getActivity());
            TbsWebBinder.bind(this.webView, this.getActivity());
            this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(this.webView);
            this.webView.loadUrl(url);
        } else {
            this.tbsWebView = new SystemWebView(this.getActivity());
            SystemWebBinder.bind(this.tbsWebView, this.getActivity());
            this.tbsWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(this.tbsWebView);
            this.tbsWebView.loadUrl(url);
        }
        int margin = DisplayUtils.dpToPx(this.getActivity(), 10.0f);
        this.adContainer = new FrameLayout(this.getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centered at the bottom over the full-size web view, with a height that wraps its
        // content.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With 10dp as margin, the margins are 10dp left, 0 top, 5dp right and 10dp bottom.
        layoutParams.setMargins(margin, 0, margin / 2, margin);
        this.adContainer.setLayoutParams(layoutParams);
        frameLayout.addView(this.adContainer);
        return frameLayout;
    }

    private ZjSize createAdSize(boolean nativeAd) {
        // Reads the measured width, so it is useful only after layout. A 360dp width gives 360x0
        // for native and 360x90 for a banner; integer division drops remainders, so 361 also gives
        // 90.
        int widthDp = DisplayUtils.pxToDp(this.getActivity(), this.adContainer.getWidth());
        return new ZjSize(widthDp, nativeAd ? 0 : widthDp / 4);
    }

    private void closeNews() {
        AdManager.getInstance().onPageClose();
        // startTime is set in onResumed, so this measures time since the last resume.
        AdManager.getInstance().addDuration(System.currentTimeMillis() - this.startTime);
        this.getActivity().finish();
    }

    private boolean canGoBack() {
        return this.useNativeWebView ? this.webView.canGoBack() : this.tbsWebView.canGoBack();
    }

    private void goBack() {
        if (this.useNativeWebView) {
            this.webView.goBack();
        } else {
            this.tbsWebView.goBack();
        }
    }

    private void loadAds() {
        // No ads are loaded at all when adPosId is empty.
        if (!TextUtils.isEmpty(AdManager.getInstance().adPosId)) {
            // Skip ads when the ad classes are not available
            try {
                Class.forName(ZjNativeExpressAd.class.getName());
                Class.forName(ZjBannerAd.class.getName());
            } catch (Throwable th) {
                return;
            }
            // Only the native ad is requested here; the banner is tried only from its error
            // callback.
            loadNativeAd();
        }
    }

    private void loadBannerAd() {
        ZjBannerAd bannerAd = new ZjBannerAd(this.getActivity(), AdManager.getInstance().adPosId, new ZjBannerAdListener() {
            @Override
            public void onZjAdClicked() {
                Logger.debug("NewsActivity", "ad click");
            }

            @Override
            public void onZjAdClosed() {
                Logger.debug("NewsActivity", "ad close");
                // Closing empties and hides the container, so it no longer covers the page.
                NewsWebActivity.this.adContainer.removeAllViews();
                NewsWebActivity.this.adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                Logger.debug("NewsActivity", "ad error" + zjAdError);
            }

            @Override
            public void onZjAdLoaded() {
                Logger.debug("NewsActivity", "ad loaded");
            }

            @Override
            public void onZjAdShow() {
                Logger.debug("NewsActivity", "ad show");
            }
        }, this.adContainer);
        // Refresh and size are set before loadAD is called.
        bannerAd.setRefresh(0);
        bannerAd.setSize(createAdSize(false));
        bannerAd.loadAD();
    }

    private void loadNativeAd() {
        ZjNativeExpressAd zjNativeExpressAd = new ZjNativeExpressAd(this.getActivity(), AdManager.getInstance().adPosId, new ZjNativeExpressAdListener() {
            @Override
            public void onZjAdClicked() {
                Logger.debug("NewsActivity", "ad click");
            }

            @Override
            public void onZjAdClosed() {
                Logger.debug("NewsActivity", "ad close");
                NewsWebActivity.this.adContainer.removeAllViews();
                NewsWebActivity.this.adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onZjAdError(ZjAdError zjAdError) {
                // Fall back to a banner when this error code is reported
                if (zjAdError.getErrorCode() == 991002) {
                    NewsWebActivity.this.loadBannerAd();
                } else {
                    Logger.info(NewsWebActivity.TAG, "ad error: " + zjAdError);
                }
            }

            @Override
            public void onZjAdLoaded() {
                Logger.debug("NewsActivity", "ad load");
            }

            @Override
            public void onZjAdShow() {
                Logger.debug("NewsActivity", "ad show");
            }
        }, this.adContainer);
        // The native ad is muted and gets height 0 from createAdSize(true).
        zjNativeExpressAd.setVolumeOn(false);
        zjNativeExpressAd.setSize(createAdSize(true));
        zjNativeExpressAd.loadAd();
    }

    @Override
    public boolean onMenuItemSelected(@Nullable MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            // Up acts like back: it steps through the web history first and closes only when none
            // is left.
            if (this.canGoBack()) {
                this.goBack();
            } else {
                this.closeNews();
            }
            return true;
        }
        return super.onMenuItemSelected(menuItem);
    }

    @Override
    public void initView(Bundle bundle) {
        this.useNativeWebView = SdkVersions.getInstance().isX5Available();
        // createLayout also creates adContainer, which the posted task below depends on.
        this.getActivity().setContentView(this.createLayout(this.getActivity().getIntent().getStringExtra("b")));
        this.showActionBar();
        this.getActivity().setTitle(this.getActivity().getIntent().getStringExtra("a"));
        // Posting delays ad loading until after layout, so createAdSize sees a real width.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                NewsWebActivity.this.loadAds();
            }
        });
    }

    @Override
    public boolean handleKeyDown(int i) {
        if (i == KeyEvent.KEYCODE_BACK) {
            if (this.canGoBack()) {
                this.goBack();
            } else {
                this.closeNews();
            }
            return true;
        }
        return super.handleKeyDown(i);
    }

    @Override
    public void onDestroyed() {
        if (this.useNativeWebView) {
            // Loads a blank page, detaches the view from its parent, destroys it and clears the
            // field, all before the base class tears down.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        } else {
            this.tbsWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) this.tbsWebView.getParent()).removeView(this.tbsWebView);
            this.tbsWebView.destroy();
            this.tbsWebView = null;
        }
        super.onDestroyed();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Each resume resets startTime, so closeNews counts only the time since the latest resume,
        // and a page start is signaled on every resume.
        this.startTime = System.currentTimeMillis();
        AdManager.getInstance().onPageStart();
    }
}
