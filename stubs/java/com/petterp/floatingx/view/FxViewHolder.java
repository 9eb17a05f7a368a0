// Stand-in for FloatingX (com.petterp.floatingx): holds the floating view handed to IFxViewLifecycle.
package com.petterp.floatingx.view;

import android.view.View;

public class FxViewHolder {
    public final View itemView;

    public FxViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
