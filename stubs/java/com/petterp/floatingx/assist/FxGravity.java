// Stand-in for FloatingX (com.petterp.floatingx; Maven Central has no version that builds here): the corner a
// floating view sits in.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP),
    LEFT_OR_BOTTOM(Gravity.LEFT | Gravity.BOTTOM),
    RIGHT_OR_TOP(Gravity.RIGHT | Gravity.TOP),
    RIGHT_OR_BOTTOM(Gravity.RIGHT | Gravity.BOTTOM);

    public final int value;

    FxGravity(int value) {
        this.value = value;
    }
}
