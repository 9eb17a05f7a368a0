/*
 * Lists the widget kinds, each with a default background and text color as an ARGB hex string that
 * WidgetDecorationImpl falls back to when a given color is missing or unparseable.
 */
package com.fenretix.sdk.wepay.platform.decoration;

public enum WidgetCate {
    /**
     * 按钮
     */
    BUTTON(
            "#FFF59643",
            "#FFFFFFFF"
    ),

    /**
     * 标题
     */
    TITLE_BAR(
            "#FFF3F4F6",
            "#FF666666"
    ),
    ;


    WidgetCate(String defBackgroundColor, String defTextColor) {
        this.defBackgroundColor = defBackgroundColor;
        this.defTextColor = defTextColor;
    }

    private final String defBackgroundColor;

    private final String defTextColor;

    public String getDefBackgroundColor() {
        return defBackgroundColor;
    }

    public String getDefTextColor() {
        return defTextColor;
    }
}
