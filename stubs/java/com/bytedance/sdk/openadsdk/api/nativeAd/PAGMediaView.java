// Stand-in for the Pangle (PAG) ad SDK media view (com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView): a plain frame.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.widget.FrameLayout;

public class PAGMediaView extends FrameLayout {
    private PAGVideoAdListener videoAdListener;

    public PAGMediaView(Context context) {
        super(context);
    }

    /**
     * Stored only; this stub never calls it, unlike the SDK.
     */
    public void setVideoAdListener(PAGVideoAdListener listener) {
        this.videoAdListener = listener;
    }
}
