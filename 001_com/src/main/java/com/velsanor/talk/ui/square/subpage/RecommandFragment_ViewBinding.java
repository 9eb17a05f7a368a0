/*
 * Wires RecommandFragment's four view fields and its onClick handler to views found in a source
 * view, and undoes all of it on unbind. The constructor assigns the fields, then attaches
 * debouncing click listeners to the close icon and the rule text, both of which forward to
 * target.onClick. It keeps those two views so unbind can detach the listeners. unbind must run
 * once; a second call finds target null and throws.
 */
package com.velsanor.talk.ui.square.subpage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MySwipeRefreshLayout;

public class RecommandFragment_ViewBinding implements Unbinder {
  private RecommandFragment target;

  /**
   * Kept only so unbind can remove the listener set on the close icon.
   */
  private View ivCloseView;

  private View tvRuleView;

  @UiThread
  public RecommandFragment_ViewBinding(final RecommandFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout_recommand = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_recommand, "field 'swipeRefreshLayout_recommand'", MySwipeRefreshLayout.class);
    target.recyclerview_dynamic = Utils.findRequiredViewAsType(source, R.id.recyclerview_dynamic, "field 'recyclerview_dynamic'", RecyclerView.class);
    target.rl_rule = Utils.findRequiredViewAsType(source, R.id.rl_rule, "field 'rl_rule'", RelativeLayout.class);
    target.forbit_suqre_root = Utils.findRequiredViewAsType(source, R.id.forbit_suqre_root, "field 'forbit_suqre_root'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rule, "method 'onClick'");
    tvRuleView = view;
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
    RecommandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout_recommand = null;
    target.recyclerview_dynamic = null;
    target.rl_rule = null;
    target.forbit_suqre_root = null;

    // The listeners are removed because each holds the target fragment through the final
    // constructor parameter.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvRuleView.setOnClickListener(null);
    tvRuleView = null;
  }
}
