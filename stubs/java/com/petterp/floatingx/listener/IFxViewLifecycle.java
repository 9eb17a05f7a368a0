// Stand-in for FloatingX (com.petterp.floatingx): the floating view's life cycle, told to the app.
package com.petterp.floatingx.listener;

import android.view.View;

import com.petterp.floatingx.view.FxViewHolder;

public interface IFxViewLifecycle {
    void postAttach();

    void detached();

    void initView(View view);

    void windowsVisibility(int visibility);

    void initView(FxViewHolder holder);
}
