// Stand-in for the Kuaishou ad SDK content page (com.kwad.sdk.api.KsContentPage): its fragment shows a plain placeholder page and,
// once shown, reports entering the page and playing its first video.
package com.kwad.sdk.api;

public class KsContentPage extends KsPage {

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    /** One item of the page. materialType 1 is a video. */
    public static class ContentItem {
        public String id;
        public int position;
        public int materialType;
        public long videoDuration;
    }

    KsContentPage(long posId) {
        super(posId, "Kuaishou content page");
    }
}
