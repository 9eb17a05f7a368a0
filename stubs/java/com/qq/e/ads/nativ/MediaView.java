// Stand-in for the GDT (Tencent) ad SDK video view (com.qq.e.ads.nativ.MediaView): a plain frame.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
