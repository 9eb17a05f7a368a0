// Stand-in for the Pangle (PAG) ad SDK native video listener (com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoAdListener).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGVideoAdListener {
    void onVideoAdPlay();

    void onVideoAdPaused();

    void onVideoAdComplete();

    void onVideoError();
}
