/*
 * Binds FriendRequestMessageActivity's toolbar, recycler view and empty-text fields to views found
 * by id, following ButterKnife's Unbinder contract. The one-argument constructor searches the
 * activity window's decor view. findRequiredViewAsType throws if a view is missing or has the
 * wrong type. unbind nulls the fields and works only once, because a second call throws
 * IllegalStateException.
 */
package com.netease.nim.uikit.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;

public class FriendRequestMessageActivity_ViewBinding implements Unbinder {
  private FriendRequestMessageActivity target;

  @UiThread
  public FriendRequestMessageActivity_ViewBinding(FriendRequestMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendRequestMessageActivity_ViewBinding(FriendRequestMessageActivity target,
      View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The empty view's id comes from the app's R class, while the other two ids come from the
    // uikit R class.
    target.empty = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRequestMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets the check above detect a second unbind call.
    this.target = null;

    target.myToolbar = null;
    target.recyclerview = null;
    target.empty = null;
  }
}
