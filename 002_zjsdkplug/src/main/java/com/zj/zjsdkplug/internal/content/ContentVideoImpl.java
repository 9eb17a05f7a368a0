/*
 * Loads one KsAdSDK page for a content-video ad and hands it back through a wrapper that the
 * caller mounts as a fragment. loadAd runs on the calling thread: it checks the SDK load manager,
 * parses the position id from config.platform, reads content_type from the config params, creates
 * a ContentVideoAdWrapper and has it load the matching page, then reports success with this object
 * so the wrapper can be fetched through get. The wrapper lazily extracts the page's fragment and
 * adds it once to a container under an activity's fragment manager or a given host. It hides the
 * fragment again through the same manager and turns page and video callbacks into
 * InteractionListener calls with converted content items.
 */
package com.zj.zjsdkplug.internal.content;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.log.Logger;

public class ContentVideoImpl implements ValueSupplier<ZjContentVideo.ContentVideoAd>, AdLoader {
    private static final String logTag = "-802";
    private final BaseBiddingCallback adListener;
    private final AdSourceConfig config;
    /**
     * get returns null until loadAd creates a wrapper; each later loadAd replaces it.
     */
    private ContentVideoAdWrapper contentVideoAd;

    public ContentVideoImpl(BaseBiddingCallback adRequester, AdSourceConfig config) {
        this.adListener = adRequester;
        this.config = config;
    }

    /**
     * Holds at most one loaded page chosen by pageType: 1 uses feedPage, 2 to 4 share
     * horizontalFeedPage, and any other value uses contentPage.
     */
    public static class ContentVideoAdWrapper extends com.zj.zjsdk.sdk.ContentVideoAdBase {
        private KsContentPage contentPage;
        private KsFeedPage feedPage;
        private KsHorizontalFeedPage horizontalFeedPage;
        private final int pageType;

        private ContentVideoAdWrapper(int pageType) {
            this.pageType = pageType;
        }

        private void loadPage(KsLoadManager loadManager, long posId) {
            KsScene scene = new KsScene.Builder(posId).build();
            // The default label is listed first but still matches only values other than 1 to 4;
            // e.g. content_type 3 loads the horizontal play feed page into horizontalFeedPage, and
            // 7 loads a content page.
            switch (pageType) {
                default:
                    contentPage = loadManager.loadContentPage(scene);
                    break;
                case 1:
                    feedPage = loadManager.loadFeedPage(scene);
                    break;
                case 2:
                    horizontalFeedPage = loadManager.loadHorizontalFeedPage(scene);
                    break;
                case 3:
                    horizontalFeedPage = loadManager.loadHorizontalPlayFeedPage(scene);
                    break;
                case 4:
                    horizontalFeedPage = loadManager.loadHorizontalNewsFeedPage(scene);
                    break;
            }
        }

        public static void startLoad(ContentVideoAdWrapper instance, KsLoadManager loadManager, long posId) {
            instance.loadPage(loadManager, posId);
        }

        public static ZjContentVideo.InteractionListener getInteractionListener(ContentVideoAdWrapper instance) {
            return instance.interactionListener;
        }

        /**
         * Receives show errors and translated page and video events; while it is null those calls
         * are skipped.
         */
        private ZjContentVideo.InteractionListener interactionListener;

        // The page types expose their fragment only through a getFragment() method, resolved reflectively
        private Object extractFragment(Object page) throws Exception {
            return page.getClass().getMethod("getFragment").invoke(page);
        }

        /**
         * Fragment manager used by the last onShowAd, kept so that hideAd hides through the same
         * one; null until a show gets past the host checks.
         */
        private Object hostObject = null;
        private Object fragment = null;
        /**
         * Set once the fragment has been added to a container, so repeated onShowAd calls only
         * hide and show it.
         */
        private boolean attached;

        /**
         * Extracts and caches the fragment for the loaded page kind on the first call. Any
         * failure, such as the page not being loaded, is swallowed and null is returned, and the
         * next call tries again.
         */
        public Object getFragmentObj() {
            Object result = null;
            try {
                if (fragment == null) {
                    switch (pageType) {
                        case 1:
                            fragment = extractFragment(feedPage);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            fragment = extractFragment(horizontalFeedPage);
                            break;
                        default:
                            fragment = extractFragment(contentPage);
                            break;
                    }
                }
                result = fragment;
            } catch (Throwable throwable) {
            }
            return result;
        }

        public void hideAd() {
            try {
                // With no stored host, the fragment manager is taken from the activity the
                // fragment belongs to; errors are only logged.
                Object parentFM = hostObject;
                if (parentFM == null) {
                    parentFM = FragmentReflect.getFragmentManager(FragmentReflect.getActivity(fragment));
                }
                Object trans = FragmentReflect.beginTransaction(parentFM);
                FragmentReflect.hideFragment(trans, fragment);
                FragmentReflect.commitTransaction(trans);
            } catch (Throwable throwable) {
                Logger.error(logTag, "hide error", throwable);
            }
        }

        /**
         * Only contentPage and feedPage are asked; when neither is set or the call throws, false
         * is returned.
         */
        public boolean onBackPressed() {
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

        /**
         * Needs an activity or a host. A given host is used directly as the fragment manager.
         * Without one, the activity must be an instance of the resolved FragmentActivity class, a
         * check that is skipped when that class was not resolved.
         */
        public void onShowAd(Activity activity, int container, Object host) {
            if (activity == null && host == null) {
                if (interactionListener != null) {
                    interactionListener.onZjAdShowError(new ZjAdError(992012, "Activity为空或Finished"));
                }
                return;
            }
            if (host == null && FragmentReflect.fragmentActivityClass != null && !FragmentReflect.fragmentActivityClass.isInstance(activity)) {
                if (interactionListener != null) {
                    interactionListener.onZjAdShowError(new ZjAdError(993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass));
                }
                return;
            }
            try {
                if (fragment == null) {
                    // The result is cached in fragment, so the return value is not needed here.
                    getFragmentObj();
                }
                if (host == null) {
                    // The chosen manager is stored so that hideAd can reuse it.
                    hostObject = FragmentReflect.getFragmentManager(activity);
                } else {
                    hostObject = host;
                }
                Object parentFM = hostObject;
                Object trans = FragmentReflect.beginTransaction(parentFM);
                // Only the first show adds the fragment to the container; later shows reuse the
                // attachment.
                if (!attached) {
                    FragmentReflect.addFragment(trans, container, fragment);
                    attached = true;
                }
                // Hiding and then showing within one transaction leaves the fragment shown after
                // commit.
                if (fragment != null) {
                    FragmentReflect.hideFragment(trans, fragment);
                }
                FragmentReflect.showFragment(trans, fragment);
                FragmentReflect.commitTransaction(trans);
                // Running pending transactions immediately attaches the fragment before onShowAd
                // returns.
                FragmentReflect.executePendingTransactions(parentFM);
            } catch (Throwable throwable) {
                Logger.error(logTag, "showAd error", throwable);
                // Show failures go to the listener as 993002 with the tag and simple class name,
                // e.g. "-802_ClassCastException".
                if (interactionListener != null) {
                    interactionListener.onZjAdShowError(new ZjAdError(993002, logTag + "_" + throwable.getClass().getSimpleName()));
                }
            }
        }

        /**
         * Must run after the page is loaded, since it registers on the page field matching
         * pageType and that field is null before then.
         */
        public void setInteractionListener(ZjContentVideo.InteractionListener listener) {
            this.interactionListener = listener;

            //#region 页面
            KsContentPage.PageListener kmFbPageListener = new KsContentPage.PageListener() {
                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    // Each callback reads the listener when the event fires, so a later
                    // setInteractionListener redirects events; page pause and resume are not
                    // forwarded.
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onPageEnter();
                    }
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onPageLeave();
                    }
                }

                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                }
            };
            //#endregion

            //#region 视频页
            KsContentPage.VideoListener kmFbVideoListener = new KsContentPage.VideoListener() {
                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onVideoCompleted(convertItem(contentItem));
                    }
                }

                // Video events carry the item through convertItem, and the error and extra codes
                // are passed on unchanged.
                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onVideoError(convertItem(contentItem), i, i1);
                    }
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onVideoPaused(convertItem(contentItem));
                    }
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onVideoResume(convertItem(contentItem));
                    }
                }

                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    if (getInteractionListener(ContentVideoAdWrapper.this) != null) {
                        getInteractionListener(ContentVideoAdWrapper.this).onVideoStart(convertItem(contentItem));
                    }
                }
            };
            //#endregion

            switch (pageType) {
                // Uses the same mapping as loadPage, so every value outside 1 to 4 registers on
                // contentPage.
                default:
                    contentPage.setPageListener(kmFbPageListener);
                    contentPage.setVideoListener(kmFbVideoListener);
                    break;
                case 1:
                    feedPage.setPageListener(kmFbPageListener);
                    feedPage.setVideoListener(kmFbVideoListener);
                    break;
                case 2:
                case 3:
                case 4:
                    horizontalFeedPage.setPageListener(kmFbPageListener);
                    horizontalFeedPage.setVideoListener(kmFbVideoListener);
                    break;
            }
        }
    }


    /**
     * Returns the wrapper from the latest loadAd, or null before any.
     */
    @Override
    public ZjContentVideo.ContentVideoAd get() {
        return this.contentVideoAd;
    }

    @Override
    public void loadAd() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            // Configuration problems are reported with the trailing flag false, and a load that
            // throws with true.
            adListener.onFailure(config, 992006, "渠道初始化未完成", false);
            return;
        }
        long posId;
        try {
            posId = Long.parseLong(config.platform);
        } catch (NumberFormatException e) {
            adListener.onFailure(config, 992007, "渠道配置错误", false);
            return;
        }
        try {
            // content_type defaults to 0, which selects the content page.
            int pageType = this.config.params.getInt("content_type", 0);
            // The wrapper is stored before loading, so get returns it even when the load below
            // throws and 992002 is reported.
            contentVideoAd = new ContentVideoAdWrapper(pageType);
            ContentVideoAdWrapper.startLoad(contentVideoAd, loadManager, posId);
            // Success passes this supplier rather than the wrapper; the receiver reads the ad
            // through get.
            adListener.onSuccess(config, this);
        } catch (Throwable throwable) {
            Logger.error(logTag, "loadPage error", throwable);
            adListener.onFailure(config, 992002, logTag + "_" + throwable.getClass().getSimpleName(), true);
        }
    }

    /**
     * Copies id, materialType as type, and videoDuration narrowed to int; no other field is
     * carried over.
     */
    private static ZjContentVideo.ContentItem toContentItem(KsContentPage.ContentItem item) {
        ZjContentVideo.ContentItem result = new ZjContentVideo.ContentItem();
        result.id = item.id;
        result.type = item.materialType;
        result.videoDuration = (int) item.videoDuration;
        return result;
    }

    public static ZjContentVideo.ContentItem convertItem(KsContentPage.ContentItem item) {
        return toContentItem(item);
    }

}
