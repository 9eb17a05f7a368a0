/*
 * Connects SessionReportAndComplaintSubmitActivity's toolbar, text field, counter, submit button
 * and photo grid to views found by id under a root view. When only the activity is passed, that
 * root is the window's decor view. Submit clicks go to the activity's onClick through a debouncing
 * listener. unbind() nulls those fields, removes that listener and throws if it is called a second
 * time.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class SessionReportAndComplaintSubmitActivity_ViewBinding implements Unbinder {
  private SessionReportAndComplaintSubmitActivity target;

  /**
   * The submit view is kept here so its listener can be removed in unbind() after the activity's
   * field is nulled.
   */
  private View btnSubmitView;

  @UiThread
  public SessionReportAndComplaintSubmitActivity_ViewBinding(
      SessionReportAndComplaintSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SessionReportAndComplaintSubmitActivity_ViewBinding(
      final SessionReportAndComplaintSubmitActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textSum = Utils.findRequiredViewAsType(source, R.id.textSum, "field 'textSum'", TextView.class);
    // Throws if the id is missing from the layout. castView then checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView_complaint_photos = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_complaint_photos, "field 'mRecyclerView_complaint_photos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionReportAndComplaintSubmitActivity target = this.target;
    // Clearing the target first makes a repeated unbind() fail fast instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.editText = null;
    target.textSum = null;
    target.btnSubmit = null;
    target.mRecyclerView_complaint_photos = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
