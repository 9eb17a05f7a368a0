/*
 * Binds ComplaintSubmitActivity's toolbar, edit field, counter and submit button from a root view,
 * and forwards submit clicks to the activity's onClick(View); the one-argument constructor uses
 * the window's decor view as that root. unbind() reverses this once, nulling the fields and
 * removing the click listener, and throws if called a second time.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ComplaintSubmitActivity_ViewBinding implements Unbinder {
  private ComplaintSubmitActivity target;

  private View viewBtnSubmit;

  @UiThread
  public ComplaintSubmitActivity_ViewBinding(ComplaintSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintSubmitActivity_ViewBinding(final ComplaintSubmitActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    // Each lookup throws if the id is absent under source or the view has the wrong type, so a
    // layout missing any of these views fails at bind time.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textSum = Utils.findRequiredViewAsType(source, R.id.textSum, "field 'textSum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    viewBtnSubmit = view;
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
    ComplaintSubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.editText = null;
    target.textSum = null;
    target.btnSubmit = null;

    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
