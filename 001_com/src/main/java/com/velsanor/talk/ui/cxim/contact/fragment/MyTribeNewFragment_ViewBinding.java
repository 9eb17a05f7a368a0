package com.velsanor.talk.ui.cxim.contact.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the MyTribeNewFragment views; unbind() releases them again.
 */
public class MyTribeNewFragment_ViewBinding implements Unbinder {
  private MyTribeNewFragment target;

  @UiThread
  public MyTribeNewFragment_ViewBinding(final MyTribeNewFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks a view with this id of this type.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTribeNewFragment target = this.target;
    // A second unbind() throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropped so the fragment no longer holds its old view.
    target.expandableListView = null;
  }
}
