/*
 * Looks up the toolbar, the btnNew layout and the recycler view of a ChooseSessionOldActivity by
 * resource id and stores them in that activity's fields. It also routes btnNew clicks to the
 * activity's onClick through a ButterKnife DebouncingOnClickListener. unbind reverses both steps
 * and may run only once per binding.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ChooseSessionOldActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here is how a second unbind call is
   * detected.
   */
  private ChooseSessionOldActivity target;

  private View btnNewView;

  @UiThread
  public ChooseSessionOldActivity_ViewBinding(ChooseSessionOldActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSessionOldActivity_ViewBinding(final ChooseSessionOldActivity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    View view;
    // The description string only appears in the IllegalStateException ButterKnife throws when the
    // id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.btnNew, "field 'btnNew' and method 'onClick'");
    target.btnNew = Utils.castView(view, R.id.btnNew, "field 'btnNew'", RelativeLayout.class);
    btnNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSessionOldActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.btnNew = null;
    target.recyclerView = null;

    // The anonymous listener holds the final target, so removing it stops the view from keeping
    // the activity reachable.
    btnNewView.setOnClickListener(null);
    btnNewView = null;
  }
}
