/*
 * Native ad interface giving title, description, image and logo strings, a listener hook and a way
 * to bind the ad into a container with chosen click views.
 */
package com.zj.zjdsp.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ZjDspNativeAd {
    String getDesc();

    String getImage();

    String getLogo();

    String getTitle();

    /**
     * 监听事件
     */
    void setAdListener(ZjDspNativeAdListener listener);

    /**
     * 把广告视图View绑定到容器上展示
     */
    void bindView(ViewGroup container, List<View> clickViews);
}
