/*
 * Loads a Kuaishou content page and embeds its fragment in the host activity. loadAd runs on the
 * UI thread and builds a KsScene from the item name. Depending on pageType it loads either an
 * immersive content page or a feed page, and registers this object as both page and video listener
 * before reporting success to the loader. showAd later pulls that page's fragment out by
 * reflection and adds or shows it in config.containerId through AdTypes fragment transactions,
 * hide hides it, and the page and video callbacks are passed on to the content listener. The page
 * must be loaded before showAd is called.
 */
package com.zj.zjsdkplug.internal.contentvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.ContentAdParams;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

/**
 * Only one of contentPage and feedPage is set per load. Code that picks between them treats
 * contentPage != null as the immersive case and otherwise uses feedPage.
 */
public class ContentAdapterA extends ContentAdImpl implements KsContentPage.PageListener, KsContentPage.VideoListener {
    public static final String TAG = "-801";
    public KsContentPage contentPage;
    public KsFeedPage feedPage;
    /**
     * Holds the fragment taken from the loaded page. It stays null until the first successful
     * showAd, so later calls reuse it instead of adding it again.
     */
    public Object page = null;

    @Override
    public void showAd() {
        // The activity must be an instance of the fragment-activity class AdTypes found. The error
        // callback must also be set, or nothing happens at all.
        if (errorReporter != null && AdTypes.fragmentActivityClass != null && AdTypes.fragmentActivityClass.isInstance(activity)) {
            try {
                // A fragment manager supplied in config.cached takes precedence. The activity's
                // own manager is used only when none was supplied.
                Object activity1 = config.cached;
                if (activity1 == null) activity1 = AdTypes.getFragmentManager(activity);

                final Object adapter = AdTypes.beginTransaction(activity1);
                // The fragment is fetched and added to the container only on the first show. For
                // example, a second showAd after hide skips the add and only re-shows the
                // fragment.
                if (page == null) {
                    page = contentPage != null ? fetchFragment(contentPage) : fetchFragment(feedPage);
                    AdTypes.add(adapter, config.containerId, page);
                }
                // Within one transaction the fragment is first hidden and then shown.
                if (page != null) {
                    AdTypes.hide(adapter, page);
                }
                AdTypes.show(adapter, page);
                AdTypes.commit(adapter);
                // Runs the committed transaction right away instead of leaving it queued, so the
                // fragment is visible when showAd returns.
                AdTypes.executePendingTransactions(activity1);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                ErrorReporter.report(e, "", errorReporter, item, 993002);
            }
        } else if (errorReporter != null) {
            // Reports 993007 with the activity's class name and the expected class, when the
            // activity check above fails.
            errorReporter.onError(item, 993007, activity.getClass().getName() + " not instance of " + AdTypes.fragmentActivityClass);
        }
    }

    public ContentAdapterA(AdLoader loader, Activity activity, String placementId, ItemConfig item, AdCallback errorReporter, ZjContentAdListener listener, ContentAdParams config) {
        super(loader, activity, placementId, item, errorReporter, listener, config);
    }

    // The page's fragment is obtained through reflection
    public final Object fetchFragment(Object page) throws Exception {
        Method method = page.getClass().getMethod("getFragment");
        return method.invoke(page);
    }

    @Override
    public void hide() {
        try {
            // Uses the same manager choice as showAd. Errors are only logged and are never
            // reported to a callback.
            Object activity1 = config.cached;
            if (activity1 == null) {
                activity1 = AdTypes.getFragmentManager(activity);
            }

            final Object adapter = AdTypes.beginTransaction(activity1);
            AdTypes.hide(adapter, page);
            AdTypes.commit(adapter);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "hide error", e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A null page means nothing was ever shown, so the back key is not consumed. Otherwise the
        // press is passed to whichever page was loaded, and an exception also returns false.
        if (page != null) {
            try {
                return contentPage != null ? contentPage.onBackPressed() : feedPage.onBackPressed();
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
        }
        return false;
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to report the result, so the load is dropped without
        // any failure callback.
        if (loader == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(item, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
            return;
        }
        // Both the page load and the listener registration run on the activity's UI thread. The
        // result therefore reaches the loader asynchronously.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
                // A missing load manager fails with 992006 before any scene is built.
                if (mLoadManager == null) {
                    loader.onFailure(item, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    return;
                }
                long posId;
                try {
                    // The item name is the numeric position id. For example, "5012" parses to
                    // 5012L, while "abc" fails with 992007.
                    posId = Long.parseLong(item.name);
                } catch (NumberFormatException e) {
                    loader.onFailure(item, 992007, "\u6e20\u9053\u914d\u7f6e\u9519\u8bef");
                    return;
                }
                try {
                    KsScene scene = new KsScene.Builder(posId).build();
                    // pageType 0 selects the immersive content page, and any other value selects
                    // the feed page.
                    if (config.pageType == 0) {
                        //内容沉浸式
                        contentPage = mLoadManager.loadContentPage(scene);
                        contentPage.setPageListener(ContentAdapterA.this);
                        contentPage.setVideoListener(ContentAdapterA.this);
                    } else {
                        //内容非沉浸式
                        feedPage = mLoadManager.loadFeedPage(scene);
                        feedPage.setPageListener(ContentAdapterA.this);
                        feedPage.setVideoListener(ContentAdapterA.this);
                    }
                    // Success is reported once the page exists and its listeners are registered.
                    // At this point no fragment has been attached yet.
                    loader.onLoaded(item, ContentAdapterA.this);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "loadPage error", e);
                    // Any failure while loading goes to the loader as 992002, with "-801_" as the
                    // tag prefix.
                    ErrorCallbackReporter.report(e, "-801_", loader, item, 992002);
                }
            }
        });
    }

    /**
     * The page callbacks below only pass each item on to the content listener, when one is set.
     */
    @Override
    public void onPageEnter(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onPageEnter(contentItem);
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onPageLeave(contentItem);
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onPagePause(contentItem);
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onPageResume(contentItem);
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onVideoPlayCompleted(contentItem);
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {
        // The play error is recorded in AdReporter only while a listener is present. It is logged
        // as event type 4, with the first code as the error number and the second as text.
        if (listener != null) {
            listener.onVideoPlayError(contentItem, i, i1);
            AdReporter.report(item, 4, i, String.valueOf(i1));
        }
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onVideoPlayPaused(contentItem);
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onVideoPlayResume(contentItem);
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        if (listener != null) listener.onVideoPlayStart(contentItem);
    }
}
