// Stand-in for the ZJ ad SDK host's native ad contract (com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter),
// implemented by the plug-in for each network's self-rendered ad.
package com.zj.zjsdk.ad.natives;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public interface ZjNativeAdDataAdapter {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    String getCTAText();

    int getAdPatternType();

    boolean isAppAd();

    int getECPM();

    String getECPMLevel();

    double getAppPrice();

    int getAppScore();

    long getDownloadCount();

    int getAppStatus();

    int getProgress();

    int getAdLogoResId();

    int getVideoDuration();

    int getPictureWidth();

    int getPictureHeight();

    void setNativeAdEventListener(ZjNativeAdEventListener listener);

    void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews);

    void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener listener);

    void resume();

    void destroy();
}
