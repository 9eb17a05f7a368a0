// Stand-in for the XLX voice-reading ad SDK load listener (com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener). The SDK has answered loads in
// two forms over its versions; the stand-in gives both, so a listener hears the one it implements.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    default void onAdLoadSuccess(float coin, int type, int surplusReadNum) {
    }

    default void onAdLoadSuccess(String resourceId) {
    }

    default void onAdLoadError(int code, String msg) {
    }
}
