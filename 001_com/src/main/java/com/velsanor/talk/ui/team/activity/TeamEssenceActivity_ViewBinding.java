/*
 * Binds six views of a TeamEssenceActivity into its fields and wires two more views, time_calendar
 * and tv_all, to the activity's single onClick method. The two clickable views are not stored on
 * the activity; this binding keeps its own references to them only so unbind can remove their
 * listeners. A binding is used once: construct it after the layout is in place, call unbind at
 * most once.
 */
package com.velsanor.talk.ui.team.activity;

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

public class TeamEssenceActivity_ViewBinding implements Unbinder {
  private TeamEssenceActivity target;

  /**
   * Held only for unbind, since time_calendar has no field on the activity.
   */
  private View timeCalendarView;

  private View tvAllView;

  @UiThread
  public TeamEssenceActivity_ViewBinding(TeamEssenceActivity target) {
    // Uses the decor view as the search root, so every id below must exist in the window's current
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamEssenceActivity_ViewBinding(final TeamEssenceActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl_select_time = Utils.findRequiredViewAsType(source, R.id.rl_select_time, "field 'rl_select_time'", RelativeLayout.class);
    target.tv_select_time = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'tv_select_time'", TextView.class);
    target.tv_visable_team = Utils.findRequiredViewAsType(source, R.id.tv_visable_team, "field 'tv_visable_team'", TextView.class);
    View view;
    // Bound for its click only; the description says "method" because no activity field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.time_calendar, "method 'onClick'");
    timeCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both clickable views call the same target.onClick, so that method has to tell them apart,
    // for example by the id of v.
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'onClick'");
    tvAllView = view;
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
    TeamEssenceActivity target = this.target;
    // Nulling this.target before clearing anything else makes a repeated unbind fail at once with
    // IllegalStateException instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.recyclerView = null;
    target.rl_select_time = null;
    target.tv_select_time = null;
    target.tv_visable_team = null;

    // Listeners go last; the fields above can be cleared first because these two views are reached
    // through this binding's own references.
    timeCalendarView.setOnClickListener(null);
    timeCalendarView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
  }
}
