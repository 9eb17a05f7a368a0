// Stand-in for Google's FlexboxLayout library (com.google.android.flexbox): the wrap constants the app passes.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
