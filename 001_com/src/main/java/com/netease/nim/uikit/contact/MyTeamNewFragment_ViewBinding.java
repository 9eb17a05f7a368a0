/*
 * ButterKnife view binding for MyTeamNewFragment. The constructor finds the required
 * ExpandableListView by id and assigns it to the fragment. unbind clears that field and the stored
 * target, and throws if called a second time.
 */
package com.netease.nim.uikit.contact;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class MyTeamNewFragment_ViewBinding implements Unbinder {
  private MyTeamNewFragment target;

  @UiThread
  public MyTeamNewFragment_ViewBinding(MyTeamNewFragment target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTeamNewFragment target = this.target;
    // The target is nulled on the first call, so unbinding twice reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
  }
}
