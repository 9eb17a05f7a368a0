/*
 * Wraps another decoration and passes text color and category straight through. For the background
 * it hands out a fresh mutated copy on each call, so a caller that changes its drawable does not
 * alter the wrapped one or other users.
 */
package com.fenretix.sdk.wepay.platform.decoration.impl;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;

public class WidgetDecorationDelegate implements WidgetDecoration {
    private final WidgetDecoration decoration;

    public WidgetDecorationDelegate(WidgetDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public Drawable getBackground() {
        return decoration.getBackground().getConstantState().newDrawable().mutate();
    }

    @Override
    public ColorStateList getTextColor() {
        return decoration.getTextColor();
    }

    @Override
    public WidgetCate getWidgetCate() {
        return decoration.getWidgetCate();
    }
}
