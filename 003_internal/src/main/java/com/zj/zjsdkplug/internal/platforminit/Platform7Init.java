package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the XLX voice-ad SDK (platform 7).
 */
public class Platform7Init {

    public static void init(String appId, String appKey) {
        Context context = SdkConfig.getInstance().getContext();
        // RedAdLoader's voice ads come from this SDK.
        SpeechVoiceSdk.init(context, appId, appKey);
    }
}
