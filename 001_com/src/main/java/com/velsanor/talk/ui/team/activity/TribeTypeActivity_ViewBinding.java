/*
 * Connects TribeTypeActivity's toolbar and RecyclerView fields to views under a root, acting as a
 * ButterKnife Unbinder. It sets no click listeners, because row taps go through the adapter in the
 * activity. unbind nulls both fields and throws if it is called twice.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class TribeTypeActivity_ViewBinding implements Unbinder {
  private TribeTypeActivity target;

  @UiThread
  public TribeTypeActivity_ViewBinding(TribeTypeActivity target) {
    // With no explicit root, the lookups search the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeTypeActivity_ViewBinding(TribeTypeActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TribeTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind fails at the check above.
    this.target = null;

    target.myToolbar = null;
    target.recyclerview = null;
  }
}
