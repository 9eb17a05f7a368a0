/*
 * Supplies the background drawable, state-dependent text colors and category used to style one
 * widget.
 */
package com.fenretix.sdk.wepay.platform.decoration;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public interface WidgetDecoration {

    Drawable getBackground();

    ColorStateList getTextColor();

    WidgetCate getWidgetCate();
}
