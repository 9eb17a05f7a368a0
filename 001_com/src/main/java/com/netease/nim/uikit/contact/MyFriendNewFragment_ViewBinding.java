/*
 * ButterKnife view binding for MyFriendNewFragment. The constructor finds the required
 * RecyclerView, overlay TextView and SideBar by id in the inflated view and assigns them to the
 * fragment's fields; a missing or wrongly typed view makes the lookup fail. unbind clears those
 * fields and the stored target, and a second call throws.
 */
package com.netease.nim.uikit.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.SideBar;
import com.netease.nim.uikit.R;

public class MyFriendNewFragment_ViewBinding implements Unbinder {
  private MyFriendNewFragment target;

  @UiThread
  public MyFriendNewFragment_ViewBinding(MyFriendNewFragment target, View source) {
    this.target = target;

    // The RecyclerView id comes from the uikit R class, while dialog and sideBar use
    // com.velsanor.talk.R.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.dialog = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.sideBar, "field 'sideBar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendNewFragment target = this.target;
    // The target is nulled on the first unbind, so a second call reaches this throw instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.dialog = null;
    target.sideBar = null;
  }
}
