/*
 * Fills the activity's toolbar, count text and RecyclerView fields with the views that have the
 * matching ids, and clears them again on unbind. The one-argument constructor searches from the
 * window's decor view, so it must run after the layout has been set.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class GlobalSearchDetailActivity4_ViewBinding implements Unbinder {
  private GlobalSearchDetailActivity4 target;

  @UiThread
  public GlobalSearchDetailActivity4_ViewBinding(GlobalSearchDetailActivity4 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalSearchDetailActivity4_ViewBinding(GlobalSearchDetailActivity4 target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchDetailActivity4 target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.count = null;
    target.recyclerView = null;
  }
}
