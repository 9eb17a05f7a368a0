/*
 * Abstract feed ad whose subclasses supply a View, rendering and a listener hook.
 */
package com.zj.zjdsp.ad;

import android.view.View;

public abstract class ZjDspFeedAd {
    public abstract View getAdView();
    public abstract void render();
    public abstract void setAdListener(ZjDspFeedAdListener listener);
}
