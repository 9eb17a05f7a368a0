// Stand-in for the Pangle (PAG) ad SDK banner request (com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest).
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    public final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
