/*
 * Connects MoreMemberActivity to its layout. The constructor looks up the toolbar, grid, title and
 * search box by id under the given root view, which is the window's decor view by default, and
 * stores them in the activity's fields; unbind clears them again. findRequiredViewAsType throws if
 * a view is missing or has the wrong type. A second call to unbind throws IllegalStateException,
 * because target is already null.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class MoreMemberActivity_ViewBinding implements Unbinder {
  private MoreMemberActivity target;

  @UiThread
  public MoreMemberActivity_ViewBinding(MoreMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreMemberActivity_ViewBinding(MoreMemberActivity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.recyclerView = null;
    target.title = null;
    target.edt_search = null;
  }
}
