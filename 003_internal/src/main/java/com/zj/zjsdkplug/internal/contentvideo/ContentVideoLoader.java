/*
 * Loads a content-video page from the kwad SDK for one configured slot and hands it to the caller
 * as a ContentPageHolder. loadAd chooses the page kind from the slot config, loads it, and reports
 * to AdLoadListener2; getAd then returns the holder. The holder shows the page by fetching its
 * fragment through reflection and placing it in a container with AdTypes helpers.
 * setInteractionListener forwards page and video callbacks as ZjContentVideo events. Both onShowAd
 * and setInteractionListener use the page field for the holder's pageType, so they need loadAd to
 * have succeeded first.
 */
package com.zj.zjsdkplug.internal.contentvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.sdk.BaseContentVideoAd;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

public class ContentVideoLoader implements AdLoader<ZjContentVideo.ContentVideoAd> {

    /**
     * Used as the tag for error logs, and with "_" appended as the prefix that ErrorFormatter puts
     * on exception descriptions.
     */
    public static final String ErrorTag = "-802";

    public final AdLoadListener2 request;
    public final ItemConfig slotConfig;
    /**
     * Stays null until loadAd gets past the SDK and scene-id checks.
     */
    public ContentPageHolder holder;

    public ContentVideoLoader(AdLoadListener2 adLoadListener,
                              ItemConfig itemConfig) {
        this.request = adLoadListener;
        this.slotConfig = itemConfig;
    }

    @Override
    public void loadAd() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager the SDK is not ready, so the call fails with 992006 and false as
        // its last argument. The exception path below passes true instead.
        if (loadManager == null) {
            this.request.onFailed(this.slotConfig, 992006, "渠道初始化未完成", false);
            return;
        }
        long sceneId;
        try {
            // The slot name must be a decimal scene id, for example "7001" becomes 7001L. A value
            // such as "abc" fails with 992007.
            sceneId = Long.parseLong(this.slotConfig.name);
        } catch (NumberFormatException unused) {
            this.request.onFailed(this.slotConfig, 992007, "渠道配置错误", false);
            return;
        }
        try {
            // content_type picks the page kind: 1 feed, 2 horizontal feed, 3 horizontal play feed,
            // 4 horizontal news feed, anything else (including the default 0) the content page.
            this.holder = new ContentPageHolder(this.slotConfig.config.getInt("content_type", 0));
            this.holder.loadPage(loadManager, sceneId);
            // onLoaded receives this loader, and the caller reaches the holder through getAd.
            this.request.onLoaded(this.slotConfig, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ErrorTag, "loadPage error", e);
            // Any throwable from config reading, holder creation or page loading is logged and
            // reported as 992002 with the formatted exception text.
            this.request.onFailed(this.slotConfig, 992002, ErrorFormatter.describeError(e, ErrorTag + "_"), true);
        }
    }

    @Override
    public ZjContentVideo.ContentVideoAd getAd() {
        return this.holder;
    }

    /**
     * Copies only id, materialType and videoDuration. The duration is narrowed to int by the cast.
     */
    public static ZjContentVideo.ContentItem convertItemFields(KsContentPage.ContentItem contentItem) {
        ZjContentVideo.ContentItem result = new ZjContentVideo.ContentItem();
        result.id = contentItem.id;
        result.type = contentItem.materialType;
        result.videoDuration = (int)contentItem.videoDuration;

        return result;
    }

    public static ZjContentVideo.ContentItem convertItem(KsContentPage.ContentItem contentItem) {
        return convertItemFields(contentItem);
    }

    /**
     * Wraps a single loaded page. Only the field matching pageType is filled, and each later step
     * uses that same field. The fragment is fetched once and cached. The container from the last
     * show is kept so that hideAd can reuse it.
     */
    public static class ContentPageHolder extends BaseContentVideoAd {
        public final int pageType;

        public KsContentPage contentPage;
        public KsFeedPage feedPage;
        public KsHorizontalFeedPage horizontalFeedPage;
        /**
         * Set after the first successful addFragment, so later shows only attach and replace the
         * fragment already added.
         */
        public boolean pageShown;
        public ZjContentVideo.InteractionListener interactionListener;

        /**
         * containerObj is set by onShowAd and fragmentObj by getFragmentObj. Both stay null until
         * then.
         */
        public Object containerObj = null;
        public Object fragmentObj = null;

        /**
         * Cases 2, 3 and 4 fill horizontalFeedPage, case 1 fills feedPage, and every other value
         * fills contentPage.
         */
        public final void loadPage(KsLoadManager loadManager, long sceneId) {
            KsScene scene = new KsScene.Builder(sceneId).build();
            switch (this.pageType) {
                case 1: {
                    this.feedPage = loadManager.loadFeedPage(scene);
                    break;
                }
                case 2: {
                    this.horizontalFeedPage = loadManager.loadHorizontalFeedPage(scene);
                    break;
                }
                case 3: {
                    // Types 2, 3 and 4 all fill horizontalFeedPage, so later code treats them alike.
                    this.horizontalFeedPage = loadManager.loadHorizontalPlayFeedPage(scene);
                    break;
                }
                case 4: {
                    this.horizontalFeedPage = loadManager.loadHorizontalNewsFeedPage(scene);
                    break;
                }
                default: {
                    this.contentPage = loadManager.loadContentPage(scene);
                    break;
                }
            }
        }

        // The loaded page objects expose their fragment through a getFragment() method.
        public final Object invokeGetFragment(Object target) throws Exception {
            // getMethod finds public methods, including inherited ones. A null target throws
            // NullPointerException at getClass(), which callers catch.
            Method getFragment = target.getClass().getMethod("getFragment");

            return getFragment.invoke(target);
        }

        public Object getFragmentObj() {
            try {
                // Only a successful fetch is cached. If it fails, null is returned and fragmentObj
                // stays null, so the next call tries again.
                if (this.fragmentObj == null) {
                    switch (this.pageType) {
                        case 1:
                            this.fragmentObj = invokeGetFragment(this.feedPage);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            this.fragmentObj = invokeGetFragment(this.horizontalFeedPage);
                            break;
                        default:
                            this.fragmentObj = invokeGetFragment(this.contentPage);
                            break;
                    }
                }
                return this.fragmentObj;
            } catch (Throwable ignored) {
                return null;
            }
        }

        @Override
        public void hideAd() {
            try {
                // Reuses the container from the last show. Without one, it creates a container
                // from the fragment's activity.
                Object containerObj1 = this.containerObj;
                if (containerObj1 == null) {
                    containerObj1 = AdTypes.createContainer(AdTypes.getActivity(this.fragmentObj));
                }

                Object resolveManager = AdTypes.resolveManager(containerObj1);
                AdTypes.attachFragment(resolveManager, this.fragmentObj);
                AdTypes.commit(resolveManager);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ErrorTag, "hide error", e);
            }
        }

        public boolean onBackPressed() {
            boolean z = false;
            try {
                // Returns false until a fragment has been fetched by a show or by getFragmentObj.
                if (this.fragmentObj != null) {
                    // A non-content page falls through to feedPage, which is null for types 2, 3
                    // and 4; the resulting exception is caught and false is returned.
                    if (this.contentPage != null) {
                        return this.contentPage.onBackPressed();
                    }
                    return this.feedPage.onBackPressed();
                }
                return false;
            } catch (Throwable th) {
                ZjLogger.logNonSdkException(th);
                // z is never changed, so any exception yields false.
                return z;
            }
        }

        public ContentPageHolder(int pageType) {
            // pageType is fixed at construction. loadPage, getFragmentObj and
            // setInteractionListener all switch on it, so they always agree on which page field to
            // use.
            this.pageType = pageType;
        }

        public void onShowAd(Activity activity, int layoutResId, Object param) {
            // param is a container supplied by the caller. The activity is needed only when param
            // is null.
            if (activity == null && param == null) {
                if (this.interactionListener != null) {
                    this.interactionListener.onZjAdShowError(new ZjAdError(992012, "Activity为空或Finished"));
                }
                return;
            }

            // The activity type is checked only when no container is supplied and
            // AdTypes.activityClass is set. A mismatch fails with 993007.
            if (param==null && AdTypes.activityClass!=null && !AdTypes.activityClass.isInstance(activity)) {
                if (this.interactionListener != null) {
                    this.interactionListener.onZjAdShowError(new ZjAdError(993007, activity.getClass().getName() + " not instance of " + AdTypes.activityClass));
                }
                return;
            }

            try {
                if (this.fragmentObj == null) {
                    // If this fetch fails, fragmentObj stays null and the calls below receive
                    // null.
                    getFragmentObj();
                }
                // A container passed in param takes precedence over one built from the activity.
                // Either way it is stored so that hideAd can use it.
                if (param == null) {
                    this.containerObj = AdTypes.createContainer(activity);
                } else {
                    this.containerObj = param;
                }

                Object resolveManager = AdTypes.resolveManager(this.containerObj);

                if (!this.pageShown) {
                    // The fragment is added under layoutResId on the first show only.
                    AdTypes.addFragment(resolveManager, layoutResId, this.fragmentObj);
                    pageShown = true;
                }

                if (this.fragmentObj != null) {
                    AdTypes.attachFragment(resolveManager, this.fragmentObj);
                }

                // Replace and commit run on every show, and the container is made visible only
                // after the commit.
                AdTypes.replaceFragment(resolveManager, this.fragmentObj);
                AdTypes.commit(resolveManager);

                AdTypes.showContainer(this.containerObj);

            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ErrorTag, "showAd error", e);
                // Any failure while showing is logged and reported as 993002 with the formatted
                // exception text.
                if (this.interactionListener != null) {
                    this.interactionListener.onZjAdShowError(new ZjAdError(993002, ErrorFormatter.describeError(e, ErrorTag + "_")));
                }
            }
        }

        @Override
        public void setInteractionListener(ZjContentVideo.InteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            // Forwards page enter and leave. Pause and resume are received but not passed on.
            KsContentPage.PageListener pageListener = new KsContentPage.PageListener() {
                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    // Reads the outer field when the event fires, so replacing the listener later
                    // takes effect without registering again.
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onPageEnter();
                    }
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onPageLeave();
                    }
                }
            };
            // Each video callback converts the SDK item with convertItemFields before forwarding
            // it. Error callbacks also pass both SDK integer codes unchanged.
            KsContentPage.VideoListener videoListener = new KsContentPage.VideoListener() {
                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onVideoStart(convertItemFields(contentItem));
                    }
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onVideoPaused(convertItemFields(contentItem));
                    }
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onVideoResume(convertItemFields(contentItem));
                    }
                }

                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onVideoCompleted(convertItemFields(contentItem));
                    }
                }

                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i2) {
                    if (ContentPageHolder.this.interactionListener != null) {
                        ContentPageHolder.this.interactionListener.onVideoError(convertItemFields(contentItem), i, i2);
                    }
                }
            };
            // Registers on the page field for this pageType. Before a successful loadAd, or if the
            // load returned null, this throws NullPointerException to the caller.
            switch (this.pageType) {
                case 1: {
                    this.feedPage.setPageListener(pageListener);
                    this.feedPage.setVideoListener(videoListener);
                    break;
                }
                case 2:
                case 4:
                case 3: {
                    this.horizontalFeedPage.setPageListener(pageListener);
                    this.horizontalFeedPage.setVideoListener(videoListener);
                    break;
                }
                default: {
                    this.contentPage.setPageListener(pageListener);
                    this.contentPage.setVideoListener(videoListener);
                    break;
                }
            }
        }
    }
}
