package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velsanor.talk.widget.MyToolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

/**
 * Binds the TeamNewMsgNoticeActivity views; unbind() releases them again.
 */
public class TeamNewMsgNoticeActivity_ViewBinding implements Unbinder {
  private TeamNewMsgNoticeActivity target;

  @UiThread
  public TeamNewMsgNoticeActivity_ViewBinding(TeamNewMsgNoticeActivity target) {
    // Views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamNewMsgNoticeActivity_ViewBinding(final TeamNewMsgNoticeActivity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamNewMsgNoticeActivity target = this.target;
    // unbind works once; a second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds its views after unbind.
    target.myToolbar = null;
    target.recyclerview = null;
    target.empty = null;
  }
}
