// Stand-in for the GDT (Tencent) ad SDK native ad container (com.qq.e.ads.nativ.widget.NativeAdContainer): a plain frame.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
