package com.netease.nim.uikit.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.SideBar;

/**
 * Binds the three side bar and list views; every id is required, so a layout missing one fails at
 * bind time.
 */
public class MobileNewFragment_ViewBinding implements Unbinder {
  private MobileNewFragment target;

  @UiThread
  public MobileNewFragment_ViewBinding(MobileNewFragment target, View source) {
    this.target = target;

    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileNewFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog = null;
    target.recyclerview = null;
    target.sideBar = null;
  }
}
