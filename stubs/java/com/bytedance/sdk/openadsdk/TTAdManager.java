// Stand-in for the Pangle (CSJ) ad SDK ad manager (com.bytedance.sdk.openadsdk.TTAdManager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * This stub returns fixed text; the real SDK reports its own version.
     */
    public String getSDKVersion() {
        return "5.9-standin";
    }
}
