/*
 * ButterKnife binder that looks up the activity's mToolbar in the layout and clears it again in
 * unbind.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class PhysicalAuthActivity_ViewBinding implements Unbinder {
  private PhysicalAuthActivity target;

  @UiThread
  public PhysicalAuthActivity_ViewBinding(PhysicalAuthActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhysicalAuthActivity_ViewBinding(PhysicalAuthActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhysicalAuthActivity target = this.target;
    // A second unbind throws, because target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
