/*
 * Connects TeamNoticeActivity's annotated fields to views found under a root view and sends taps
 * on the back and send buttons to its onClick. Every lookup is required, so a layout that lacks
 * any of these ids fails in the constructor. unbind clears the fields and detaches both listeners,
 * and it may be called only once.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class TeamNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TeamNoticeActivity target;

  private View btnBackView;

  private View btnSendView;

  @UiThread
  public TeamNoticeActivity_ViewBinding(TeamNoticeActivity target) {
    // The window's decor view is the search root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamNoticeActivity_ViewBinding(final TeamNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.txt_no_notice = Utils.findRequiredViewAsType(source, R.id.txt_no_notice, "field 'txt_no_notice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", TextView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", TextView.class);
    btnSendView = view;
    // The debouncing listener turns rapid repeated taps on btnSend into a single onClick, so the
    // editor is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textNotice = Utils.findRequiredViewAsType(source, R.id.textNotice, "field 'textNotice'", TextView.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layoutNoData, "field 'layoutNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamNoticeActivity target = this.target;
    // Throws on a second call, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.title = null;
    target.txt_no_notice = null;
    target.btnBack = null;
    target.btnSend = null;
    target.textNotice = null;
    target.layoutNoData = null;

    // Detaching the listeners stops the buttons from keeping the activity alive after unbind.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
