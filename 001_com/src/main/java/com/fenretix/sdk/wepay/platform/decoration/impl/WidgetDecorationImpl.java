/*
 * Builds widget styling from a category plus optional colors or a ready background. Color strings
 * that are empty, unparseable or parse to 0 are replaced by the category defaults. Without a
 * supplied drawable, getBackground draws a filled rectangle in the background color, rounded only
 * for buttons. getTextColor maps the enabled and fallback states to the text color and the
 * disabled state to #FFFFFF.
 */
package com.fenretix.sdk.wepay.platform.decoration.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;
import com.fenretix.utils.extentions.AndroidX;

public final class WidgetDecorationImpl implements WidgetDecoration {
    private final WidgetCate cate;

    private Drawable backgroundDrawable;
    private String backgroundColor;
    private final String textColor;

    public WidgetDecorationImpl(WidgetCate cate) {
        this(cate, cate.getDefBackgroundColor(), cate.getDefTextColor());
    }

    /**
     * getBackground returns a supplied drawable as is. backgroundColor gets the category default,
     * which is used only if the drawable is null.
     */
    public WidgetDecorationImpl(WidgetCate cate, Drawable backgroundDrawable, String textColor) {
        this.cate = cate;
        this.backgroundColor = cate.getDefBackgroundColor();

        this.backgroundDrawable = backgroundDrawable;

        this.textColor = isColorStr(textColor) ? textColor : cate.getDefTextColor();
    }

    public WidgetDecorationImpl(WidgetCate cate, String backgroundColor, String textColor) {
        this.cate = cate;

        this.backgroundColor = isColorStr(backgroundColor) ? backgroundColor : cate.getDefBackgroundColor();

        this.textColor = isColorStr(textColor) ? textColor : cate.getDefTextColor();
    }

    @Override
    public Drawable getBackground() {
        if (null != backgroundDrawable) {
            return backgroundDrawable;
        }

        // Built anew on each call, so callers never share this fallback drawable.
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置矩形
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        Context context = WbxContext.getInstance().getApplicationContext();

        // The application context from WbxContext is passed to AndroidX.dp2px along with the 4 dp
        // radius.
        if (WidgetCate.BUTTON == cate) {
            //设置圆角弧度为4dp
            gradientDrawable.setCornerRadius(AndroidX.dp2px(context, 4f));
        }

        //设置背景色
        gradientDrawable.setColor(Color.parseColor(backgroundColor));

        return gradientDrawable;
    }

    /**
     * ColorStateList takes the first state spec that matches, in order, so the empty spec at the
     * end matches only when neither earlier spec does.
     */
    @Override
    public ColorStateList getTextColor() {
        //按钮状态：可用，不可用，其他
        final int[][] states = new int[3][];
        //按钮状态为enable的数组
        states[0] = new int[]{android.R.attr.state_enabled};
        //按钮状态为disable的数组
        states[1] = new int[]{-android.R.attr.state_enabled};
        //其他状态则使用空数组 []
        states[2] = new int[]{};

        final int[] colors = new int[3];
        colors[0] = Color.parseColor(textColor);
        colors[1] = Color.parseColor("#FFFFFF");
        colors[2] = Color.parseColor(textColor);

        //返回按钮字体色
        return new ColorStateList(states, colors);
    }

    @Override
    public WidgetCate getWidgetCate() {
        return cate;
    }

    /**
     * Rejects null or empty strings and anything Color.parseColor throws on. A string that parses
     * to 0, such as #00000000, is also rejected.
     */
    public boolean isColorStr(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }

        try {
            return Color.parseColor(color) != 0;
        } catch (Exception ex) {
            return false;
        }

    }
}
