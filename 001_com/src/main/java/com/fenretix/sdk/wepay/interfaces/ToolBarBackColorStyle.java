/*
 * Pairs each toolbar back-button style with a numeric type code and a drawable resource for the
 * back indicator.
 */
package com.fenretix.sdk.wepay.interfaces;

import com.fenretix.sdk.wepay.R;

public enum ToolBarBackColorStyle {
    /**
     * AUTO carries icon 0, which is never a valid Android resource id, so it has no drawable of
     * its own.
     */
    AUTO(-1, 0),BLACK(0,R.drawable.wbx_sdk_icon_back_black),WHITE(1,R.drawable.wbx_sdk_icon_back_white);

    private final int type;
    private final int indicatorIcon;

    ToolBarBackColorStyle(int type, int indicatorIcon) {
        this.type = type;
        this.indicatorIcon = indicatorIcon;
    }

    public int getIndicatorIcon() {
        return indicatorIcon;
    }

    public int getType() {
        return type;
    }
}
