// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjContentAdListener).
package com.zj.zjsdk.ad;

/** The item arguments are the content network's own page items. */
public interface ZjContentAdListener {
    void onPageEnter(Object item);

    void onPageLeave(Object item);

    void onPagePause(Object item);

    void onPageResume(Object item);

    void onVideoPlayStart(Object item);

    void onVideoPlayPaused(Object item);

    void onVideoPlayResume(Object item);

    void onVideoPlayCompleted(Object item);

    void onVideoPlayError(Object item, int what, int extra);

    void onZjAdError(ZjAdError error);

}
