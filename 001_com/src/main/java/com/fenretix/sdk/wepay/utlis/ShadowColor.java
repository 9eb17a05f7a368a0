/*
 * Fixed black shadow colours, running from fully opaque to fully transparent. Each constant parses
 * its ARGB hex once, at enum initialisation, and getColor exposes the resulting int.
 */
package com.fenretix.sdk.wepay.utlis;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public enum ShadowColor {
    /**
     * Only the alpha byte differs between constants, falling from FF at P100 to 00 at P0.
     */
    P100(Color.parseColor("#FF000000")),
    P90(Color.parseColor("#E0000000")),
    P80(Color.parseColor("#CA000000")),
    P70(Color.parseColor("#B9000000")),
    P60(Color.parseColor("#9A000000")),
    P50(Color.parseColor("#89000000")),
    P40(Color.parseColor("#6A000000")),
    P30(Color.parseColor("#59000000")),
    P20(Color.parseColor("#3A000000")),
    P10(Color.parseColor("#29000000")),
    P0(Color.parseColor("#00000000")),
    ;

    private final int color;

    ShadowColor(@ColorInt int c) {
        this.color = c;
    }

    public int getColor() {
        return color;
    }
}
