/*
 * Connects RecommonTopicActivity's view fields to its layout and routes clicks on the back view to
 * the activity's onClick. Views are looked up in source, which is the window's decor view when the
 * one-argument constructor is used, with required lookups that fail if a view is missing or of the
 * wrong type. The back view is stored only in backView, not in the activity, so unbind can still
 * detach its listener. unbind nulls the fields and throws if it is called a second time.
 */
package com.velsanor.talk.ui.square.topic.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class RecommonTopicActivity_ViewBinding implements Unbinder {
  private RecommonTopicActivity target;

  private View backView;

  @UiThread
  public RecommonTopicActivity_ViewBinding(RecommonTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommonTopicActivity_ViewBinding(final RecommonTopicActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview_recommon_topic = Utils.findRequiredViewAsType(source, R.id.recyclerview_recommon_topic, "field 'recyclerview_recommon_topic'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", RelativeLayout.class);
    // Looked up only for its click method, since the activity declares no field for this view.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommonTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview_recommon_topic = null;
    target.toolbar = null;
    target.app_bar_layout = null;
    target.title = null;
    target.view = null;
    target.rl_bg = null;

    // backView is the only reference this class keeps to the back view, so the listener is removed
    // through it.
    backView.setOnClickListener(null);
    backView = null;
  }
}
