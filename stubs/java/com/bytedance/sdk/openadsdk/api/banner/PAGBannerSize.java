// Stand-in for the Pangle (PAG) ad SDK banner size (com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize), in dp.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public final int width;
    public final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
