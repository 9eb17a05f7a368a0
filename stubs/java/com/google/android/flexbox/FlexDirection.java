// Stand-in for Google's FlexboxLayout library (com.google.android.flexbox), served only from Google's own
// repository: the direction constant the app passes.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
