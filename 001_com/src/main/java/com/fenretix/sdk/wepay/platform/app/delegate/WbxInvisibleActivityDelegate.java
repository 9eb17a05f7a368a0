/*
 * Exposes the decor background color animator and the shadow color, which is meant to be set
 * before the activity is created.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.animation.ObjectAnimator;

import com.fenretix.sdk.wepay.utlis.ShadowColor;

public interface WbxInvisibleActivityDelegate {

    ObjectAnimator getDecorViewBackgroundColorAnim(int[] value);

    ShadowColor getShadowColor();

    void setShadowColorBeginCreated(ShadowColor shadowColor);

}
