/*
 * Binds and unbinds MyTribeFragment's expandableListView for ButterKnife: the constructor finds
 * R.id.expandableListView in the source view, and unbind clears both the field and the stored
 * target.
 */
package com.netease.nim.uikit.contact;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class MyTribeFragment_ViewBinding implements Unbinder {
  private MyTribeFragment target;

  @UiThread
  public MyTribeFragment_ViewBinding(MyTribeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ExpandableListView.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTribeFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
  }
}
