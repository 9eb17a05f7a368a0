// Stand-in for the ZJ ad SDK host's native ad (com.zj.zjsdk.ad.natives.ZjNativeAdData): what the app reads
// and binds, answered by the plug-in's adapter for the network that filled it.
package com.zj.zjsdk.ad.natives;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class ZjNativeAdData {
    private final ZjNativeAdDataAdapter adapter;

    public ZjNativeAdData(ZjNativeAdDataAdapter adapter) {
        this.adapter = adapter;
    }

    public String getTitle() {
        return adapter.getTitle();
    }

    public String getDesc() {
        return adapter.getDesc();
    }

    public String getIconUrl() {
        return adapter.getIconUrl();
    }

    public String getImgUrl() {
        return adapter.getImgUrl();
    }

    public List<String> getImgList() {
        return adapter.getImgList();
    }

    public String getCTAText() {
        return adapter.getCTAText();
    }

    public int getAdPatternType() {
        return adapter.getAdPatternType();
    }

    public boolean isAppAd() {
        return adapter.isAppAd();
    }

    public int getECPM() {
        return adapter.getECPM();
    }

    public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
        adapter.setNativeAdEventListener(listener);
    }

    public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews) {
        adapter.bindAdToView(context, container, layoutParams, clickViews);
    }

    public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener listener) {
        adapter.bindMediaView(mediaView, listener);
    }

    public void resume() {
        adapter.resume();
    }

    public void destroy() {
        adapter.destroy();
    }
}
