package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;

import com.zj.zjdsp.ZjDspConfig;
import com.zj.zjdsp.ZjDspSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.util.List;

/**
 * Starts the ZjDsp SDK (platform 10) with the app id, the WeChat app id its pages open mini
 * programs with, and the ad server addresses from the platform config.
 */
public class Platform10Init {

    public static void init(String appId, String wxAppId, List<String> domains) {
        Context context = SdkConfig.getInstance().getContext();
        // Debug is always off. domains is handed to ZjDspSdk.init as the server list.
        ZjDspSdk.init(new ZjDspConfig.Builder(context).appId(appId).wxOpenId(wxAppId).isDebug(false).build(), domains);
    }
}
