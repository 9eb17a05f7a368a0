// Stand-in for the Ym ad SDK media view (com.hzcj.views.YmMediaAdView): a plain frame, as com.fenneLin.views.YmMediaAdView.
package com.hzcj.views;

import android.content.Context;

public class YmMediaAdView extends com.fenneLin.views.YmMediaAdView {
    public YmMediaAdView(Context context) {
        super(context);
    }
}
