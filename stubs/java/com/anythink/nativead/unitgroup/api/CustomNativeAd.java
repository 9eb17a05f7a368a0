// Stand-in for the TopOn (AnyThink) SDK custom native ad base (com.anythink.nativead.unitgroup.api.CustomNativeAd),
// the class a network adapter extends.
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd {
    public void destroy() {
    }

    public boolean isNativeExpress() {
        return false;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public void clear(View view) {
    }

    public void prepare(View view, ATNativePrepareInfo info) {
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }
}
