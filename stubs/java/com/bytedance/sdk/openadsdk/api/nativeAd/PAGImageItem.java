// Stand-in for the Pangle (PAG) ad SDK image (com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final String imageUrl;

    public PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
