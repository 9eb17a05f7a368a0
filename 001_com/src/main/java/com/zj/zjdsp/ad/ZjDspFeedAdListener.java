package com.zj.zjdsp.ad;

import android.view.View;
import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * What happens to a ZjDsp feed ad once it renders.
 */
public interface ZjDspFeedAdListener {
    void onFeedAdShow(ZjDspFeedAd feedAd);

    void onFeedAdClicked(ZjDspFeedAd feedAd);

    void onFeedAdDismissed(ZjDspFeedAd feedAd);

    void onFeedAdError(ZjDspFeedAd feedAd, ZjDspAdError error);

    void onFeedAdRenderFail(ZjDspFeedAd feedAd, ZjDspAdError error);

    /**
     * The view is ready to add. onFeedAdShow comes only once the view is attached to a window.
     */
    void onFeedAdRenderSucceed(ZjDspFeedAd feedAd, View view);
}
