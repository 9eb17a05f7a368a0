package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velsanor.talk.widget.MyToolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the TeamSelectContactMemberActivity views and click targets; unbind() releases them again.
 */
public class TeamSelectContactMemberActivity_ViewBinding implements Unbinder {
  private TeamSelectContactMemberActivity target;

  /**
   * Kept so unbind can take the listener off the button again.
   */
  private View viewBtnSelect;

  @UiThread
  public TeamSelectContactMemberActivity_ViewBinding(TeamSelectContactMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamSelectContactMemberActivity_ViewBinding(final TeamSelectContactMemberActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'onClick'");
    target.btnSelect = Utils.castView(view, R.id.btnSelect, "field 'btnSelect'", TextView.class);
    viewBtnSelect = view;
    // The debouncing listener drops a click that follows too closely, so one double tap calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamSelectContactMemberActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.recyclerview = null;
    target.btnSelect = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    viewBtnSelect.setOnClickListener(null);
    viewBtnSelect = null;
  }
}
