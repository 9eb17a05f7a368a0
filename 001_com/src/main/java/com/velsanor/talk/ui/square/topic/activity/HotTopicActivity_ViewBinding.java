/*
 * Connects HotTopicActivity's view fields to the views of its layout and wires its back button.
 * The one-argument constructor searches the activity window's decor view; the two-argument one
 * looks up each id in source with required lookups, which fail if a view is missing or of another
 * type, and stores each result in the activity's package-private fields. The back view is kept
 * both in the field back and in backView, so its click listener, which forwards to onClick, can be
 * removed later. unbind clears all of this and may run only once.
 */
package com.velsanor.talk.ui.square.topic.activity;

import android.view.View;
import android.widget.ImageView;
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
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class HotTopicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind has run; unbind checks it to reject a second call.
   */
  private HotTopicActivity target;

  private View backView;

  @UiThread
  public HotTopicActivity_ViewBinding(HotTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotTopicActivity_ViewBinding(final HotTopicActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview_hot_topic = Utils.findRequiredViewAsType(source, R.id.recyclerview_hot_topic, "field 'recyclerview_hot_topic'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching the activity's
    // onClick, which filters rapid repeated taps.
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
    HotTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // running again.
    this.target = null;

    target.recyclerview_hot_topic = null;
    target.toolbar = null;
    target.collapsing_toolbar = null;
    target.app_bar_layout = null;
    target.title = null;
    target.view = null;
    target.rl_bg = null;
    target.back = null;

    // The listener is detached through backView, which still points at the back view after
    // target.back has been nulled.
    backView.setOnClickListener(null);
    backView = null;
  }
}
