// Stand-in for the Pangle (PAG) ad SDK banner listener (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
