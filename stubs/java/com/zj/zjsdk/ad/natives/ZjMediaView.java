// Stand-in for the ZJ ad SDK host's media view (com.zj.zjsdk.ad.natives.ZjMediaView): a plain frame into
// which a network's video view is placed.
package com.zj.zjsdk.ad.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZjMediaView extends FrameLayout {
    public ZjMediaView(Context context) {
        super(context);
    }

    public ZjMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
