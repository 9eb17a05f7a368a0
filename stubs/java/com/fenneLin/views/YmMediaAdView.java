// Stand-in for the Ym ad SDK media view (com.fenneLin.views.YmMediaAdView): a plain frame.
package com.fenneLin.views;

import android.content.Context;
import android.widget.FrameLayout;

public class YmMediaAdView extends FrameLayout {
    public YmMediaAdView(Context context) {
        super(context);
    }
}
