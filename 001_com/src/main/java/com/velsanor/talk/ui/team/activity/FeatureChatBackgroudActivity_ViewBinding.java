/*
 * Looks up FeatureChatBackgroudActivity's title, toolbar, grid RecyclerView and root LinearLayout
 * under a root view and stores them in the activity's fields; no click listeners are attached. The
 * one-argument constructor searches the window's decor view.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class FeatureChatBackgroudActivity_ViewBinding implements Unbinder {
  private FeatureChatBackgroudActivity target;

  @UiThread
  public FeatureChatBackgroudActivity_ViewBinding(FeatureChatBackgroudActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeatureChatBackgroudActivity_ViewBinding(FeatureChatBackgroudActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw, so the layout must contain
    // all four views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.mRecyclerViewFeatureChatBankground = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_feature_chat_bankground, "field 'mRecyclerViewFeatureChatBankground'", RecyclerView.class);
    target.activityFeatureChatBackgroud = Utils.findRequiredViewAsType(source, R.id.activity_feature_chat_backgroud, "field 'activityFeatureChatBackgroud'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureChatBackgroudActivity target = this.target;
    // unbind() works only once: target is nulled before the fields are cleared, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mToolbar = null;
    target.mRecyclerViewFeatureChatBankground = null;
    target.activityFeatureChatBackgroud = null;
  }
}
