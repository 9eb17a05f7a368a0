package com.velsanor.talk.ui.team.activity;

import android.view.View;
import com.velsanor.talk.widget.MyToolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the MobileContactActivity views; unbind() releases them again.
 */
public class MobileContactActivity_ViewBinding implements Unbinder {
  private MobileContactActivity target;

  @UiThread
  public MobileContactActivity_ViewBinding(MobileContactActivity target) {
    // The whole window's decor view is searched for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileContactActivity_ViewBinding(final MobileContactActivity target, View source) {
    this.target = target;

    // Throws when the id is missing from the layout or is not a MyToolbar.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileContactActivity target = this.target;
    // A second unbind() throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
  }
}
