/*
 * Binds the last creation screen's toolbar and complete button fields to views under a root view
 * and nulls them in unbind. Click handling is attached by the activity itself, so no listener or
 * view reference is kept here.
 */
package com.netease.nim.uikit.session.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;

public class TribeCreateLastActivity_ViewBinding implements Unbinder {
  private TribeCreateLastActivity target;

  @UiThread
  public TribeCreateLastActivity_ViewBinding(TribeCreateLastActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeCreateLastActivity_ViewBinding(TribeCreateLastActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the uikit R class and the button id from the app's R class; a
    // missing or wrongly typed view throws, naming the field.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.btn_complete = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.btn_complete, "field 'btn_complete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TribeCreateLastActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.btn_complete = null;
  }
}
