/*
 * Feed video ad interface exposing its View, a render step and a listener hook.
 */
package com.zj.zjdsp.ad;

import android.view.View;

public interface ZjDspFeedFullVideoAd {
    /**
     * 获取广告布局
     *
     * @return adView
     */
    View getAdView();

    void render();

    /**
     * 信息流视频广告监听
     */
    void setAdListener(ZjDspFeedFullVideoAdListener listener);
}
