// Stand-in for the Baidu mobile ads SDK settings (com.baidu.mobads.sdk.api.AdSettings).
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        // A fixed string in this stub, whereas the real call reports the SDK's own version.
        return "9.3-standin";
    }
}
