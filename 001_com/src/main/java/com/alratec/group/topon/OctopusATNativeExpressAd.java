/*
 * Wraps an already built ad View as an express native ad for the AnyThink SDK: the constructor
 * stores the view, getAdMediaView returns it, and destroy drops it.
 */
package com.alratec.group.topon;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class OctopusATNativeExpressAd extends CustomNativeAd {

    private static final String TAG = OctopusATNativeExpressAd.class.getSimpleName();

    private View mNativeAdView;

    @Override
    public void destroy() {
        // After this, getAdMediaView returns null.
        mNativeAdView = null;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public void clear(View view) {
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo aTNativePrepareInfo) {

    }

    public OctopusATNativeExpressAd(View adView) {
        mNativeAdView = adView;
    }

    @Override
    public View getAdMediaView(Object... object) {
        // The arguments are ignored; every call returns the same stored view.
        return mNativeAdView;
    }
}
