/*
 * Loads a KsAdSDK content page or feed page for one ad source, mounts its fragment into a host
 * container through reflective fragment-manager calls, and forwards the page's lifecycle and video
 * events to the content-ad listener. loadAd must run first. It works on the UI thread, builds a
 * KsScene from the numeric platform id, picks the page kind from adSlot.pageType, registers this
 * object as page and video listener, and reports success or a numbered failure to adConfig. show
 * and hide then add, show or hide the cached fragment, and onBackPressed delegates to whichever
 * page was loaded.
 */
package com.zj.zjsdkplug.internal.content;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.slot.AdSlot2;

/**
 * Implements both SDK listener interfaces so that the one instance registered in loadAd receives
 * page and video events.
 */
public class ContentAdImplV2 extends ContentAd implements KsContentPage.PageListener, KsContentPage.VideoListener {
    /**
     * Prefixes reported error messages, e.g. a thrown NullPointerException becomes
     * "-801_NullPointerException".
     */
    private static final String logTag = "-801";
    /**
     * loadAd sets one of contentPage and feedPage, chosen by adSlot.pageType, and the other stays
     * null.
     */
    private KsContentPage contentPage;
    private KsFeedPage feedPage;
    /**
     * Fragment pulled from the loaded page on the first show and reused afterwards, so it is added
     * to the container only once; null until then.
     */
    private Object fragment = null;


    public ContentAdImplV2(AdRequester adConfig, Activity activity, String glsPosId,
                           AdSourceConfig config, WebHookAdapter webAdapter, ZjContentAdListener listener, AdSlot2 adSlot) {
        super(adConfig, activity, glsPosId, config, webAdapter, listener, adSlot);
    }


    // The page types expose their fragment only through a getFragment() method, resolved reflectively
    private Object extractFragment(Object page) throws Exception {
        return page.getClass().getMethod("getFragment").invoke(page);
    }

    @Override
    public void hide() {
        try {
            // Uses the slot's fragment manager when one was supplied, otherwise the activity's;
            // any failure is only logged.
            Object parentFM = adSlot.fragmentManager;
            if (parentFM == null) {
                parentFM = FragmentReflect.getFragmentManager(activity);
            }
            Object trans = FragmentReflect.beginTransaction(parentFM);
            FragmentReflect.hideFragment(trans, fragment);
            FragmentReflect.commitTransaction(trans);
        } catch (Throwable throwable) {
            Logger.error(logTag, "hide error", throwable);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back presses reach the page only after show has created the fragment; contentPage is
        // asked when set, otherwise feedPage, and a throw falls through to false.
        if (fragment != null) {
            try {
                if (contentPage != null) {
                    return contentPage.onBackPressed();
                }
                return feedPage.onBackPressed();
            } catch (Throwable throwable) {
                Logger.printError(throwable);
            }
        }
        return false;
    }

    @Override
    public void show() {
        // show does nothing when errorReporter is null, since every failure below is reported
        // through it.
        if (errorReporter != null) {
            // The fragment path needs the resolved FragmentActivity-type class: if it is missing
            // or the activity is not an instance, show fails with 993007 naming the activity
            // class.
            if (FragmentReflect.fragmentActivityClass == null || !FragmentReflect.fragmentActivityClass.isInstance(activity)) {
                errorReporter.onFailure(this.adSource, 993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass);
                return;
            }
            try {
                Object parentFM = adSlot.fragmentManager;
                if (parentFM == null) {
                    parentFM = FragmentReflect.getFragmentManager(activity);
                }
                Object trans = FragmentReflect.beginTransaction(parentFM);
                // The first show extracts the fragment from whichever page loadAd set and adds it
                // to adSlot.containerId; later shows skip the add.
                if (fragment == null) {
                    if (contentPage != null) {
                        fragment = extractFragment(contentPage);
                    } else {
                        fragment = extractFragment(feedPage);
                    }
                    FragmentReflect.addFragment(trans, adSlot.containerId, fragment);
                }
                // Hiding and then showing in the same transaction leaves the fragment shown once
                // the transaction is committed.
                if (fragment != null) {
                    FragmentReflect.hideFragment(trans, fragment);
                }
                FragmentReflect.showFragment(trans, fragment);
                FragmentReflect.commitTransaction(trans);
                // Executing pending transactions at once makes the fragment attach before show
                // returns rather than on a later main-loop pass.
                FragmentReflect.executePendingTransactions(parentFM);
            } catch (Throwable e) {
                // Any reflective or SDK error is logged and reported as 993002 with the tag and
                // the exception's simple class name.
                Logger.error(logTag, "showAd error", e);
                errorReporter.onFailure(this.adSource, 993002, logTag + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void loadAd() {
        // Without a requester no one can be told the result, so the load is skipped silently.
        if (this.adConfig == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            this.adConfig.onFailure(this.adSource, 992012, "Activity为空或Finished");
            return;
        }
        // runOnUiThread runs the body at once on the UI thread and posts it otherwise, so
        // callbacks may arrive after loadAd returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                // A null load manager means the SDK is not ready, reported as 992006.
                if (loadManager == null) {
                    AdRequester adConfig = ContentAdImplV2.getAdListener(ContentAdImplV2.this);
                    adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                    return;
                }
                long posId;
                try {
                    // The platform field must be a decimal position id, e.g. "1234500" parses to
                    // 1234500L; any other text is reported as 992007.
                    posId = Long.parseLong(adSource.platform);
                } catch (NumberFormatException e) {
                    AdRequester adConfig = getListenerForLoad(ContentAdImplV2.this);
                    adConfig.onFailure(adSource, 992007, "渠道配置错误");
                    return;
                }
                try {
                    KsScene scene = new KsScene.Builder(posId).build();
                    // pageType 0 selects the content page and every other value selects the feed
                    // page; this object is registered for page and video events so that the
                    // callbacks below fire.
                    if (adSlot.pageType == 0) {
                        setContentPage(ContentAdImplV2.this, loadManager.loadContentPage(scene));
                        getContentPage(ContentAdImplV2.this).setPageListener(ContentAdImplV2.this);
                        getContentPage(ContentAdImplV2.this).setVideoListener(ContentAdImplV2.this);
                    } else {
                        setFeedPage(ContentAdImplV2.this, loadManager.loadFeedPage(scene));
                        getFeedPage(ContentAdImplV2.this).setPageListener(ContentAdImplV2.this);
                        getFeedPage(ContentAdImplV2.this).setVideoListener(ContentAdImplV2.this);
                    }
                    AdRequester adConfig = getListenerForError(ContentAdImplV2.this);
                    // Success only means the page object was created; the fragment is not touched
                    // until show.
                    adConfig.onSuccess(adSource, ContentAdImplV2.this);
                } catch (Throwable throwable) {
                    Logger.error(logTag, "loadPage error", throwable);
                    AdRequester adConfig = getListenerForShow(ContentAdImplV2.this);
                    adConfig.onFailure(adSource, 992002, logTag + "_" + throwable.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Page and video callbacks pass the SDK ContentItem straight to the listener and are dropped
     * when no listener is set.
     */
    @Override
    public void onPageEnter(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onPageEnter(item);
        }
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onPageLeave(item);
        }
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onPagePause(item);
        }
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onPageResume(item);
        }
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onVideoPlayCompleted(item);
        }
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem item, int errorCode, int extraCode) {
        if (this.listener != null) {
            this.listener.onVideoPlayError(item, errorCode, extraCode);
            // The event is recorded only when a listener is attached, with the extra code turned
            // into a string.
            ImpressionLimiter.recordEvent(adSource, 4, errorCode, String.valueOf(extraCode));
        }
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onVideoPlayPaused(item);
        }
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onVideoPlayResume(item);
        }
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem item) {
        if (this.listener != null) {
            this.listener.onVideoPlayStart(item);
        }
    }

    /**
     * These static accessors serve the anonymous runnable in loadAd: each setter stores and
     * returns the page, and the getters return the current page field or adConfig.
     */
    public static KsContentPage setContentPage(ContentAdImplV2 instance, KsContentPage kmGfbPage) {
        instance.contentPage = kmGfbPage;
        return instance.contentPage;
    }

    public static KsFeedPage setFeedPage(ContentAdImplV2 instance, KsFeedPage ksFeedPage) {
        instance.feedPage = ksFeedPage;
        return instance.feedPage;
    }

    public static AdRequester getAdListener(ContentAdImplV2 instance) {
        return instance.adConfig;
    }

    public static AdRequester getListenerForLoad(ContentAdImplV2 instance) {
        return instance.adConfig;
    }

    public static KsContentPage getContentPage(ContentAdImplV2 instance) {
        return instance.contentPage;
    }

    public static KsFeedPage getFeedPage(ContentAdImplV2 instance) {
        return instance.feedPage;
    }

    public static AdRequester getListenerForError(ContentAdImplV2 instance) {
        return instance.adConfig;
    }

    public static AdRequester getListenerForShow(ContentAdImplV2 instance) {
        return instance.adConfig;
    }

}
