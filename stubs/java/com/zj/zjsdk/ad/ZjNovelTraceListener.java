// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNovelTraceListener).
package com.zj.zjsdk.ad;

import android.view.View;

public interface ZjNovelTraceListener {
    void onZjAdLoad(View adView);

    void onZjAdError(ZjAdError error);

    void onAdClick();

    void onAdImpression();

    void onReadTime(long time);

    void onFeedShow(long period);

    void onFeedQuit(long period);

    void enterReader(ZjNovelAd.NovelInfo novelInfo);

    void quitReader(ZjNovelAd.NovelInfo novelInfo);

    void feedDuration(float progress);
}
