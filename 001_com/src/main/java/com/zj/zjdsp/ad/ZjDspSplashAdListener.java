/*
 * Splash ad callbacks for loaded, shown, clicked, skipped, countdown over, dismissed and error
 * events.
 */
package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

public interface ZjDspSplashAdListener {
    void onSplashAdDismissed();

    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdTickOver();

    void onSplashAdSkip();

    void onSplashAdError(ZjDspAdError adError);

    void onSplashAdLoaded();// 广告数据加载成功回调
}
