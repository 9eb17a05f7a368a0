// Stand-in for FloatingX (com.petterp.floatingx): shows or hides a floating view inside one screen.
package com.petterp.floatingx.listener.control;

public interface IFxScopeControl {
    void show();

    void hide();
}
