/*
 * Connects TeamNameActivity's annotated fields to views found under a root view and sends taps on
 * the back, save and delete buttons to its onClick. The constructor must run after the layout is
 * set, because findRequiredView throws when an id cannot be found. unbind undoes everything by
 * clearing the fields and detaching the listeners, and it can run only once.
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

public class TeamNameActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check at the top of unbind relies on this.
   */
  private TeamNameActivity target;

  /**
   * The button views are kept here so unbind can still detach their listeners after the activity's
   * fields are cleared.
   */
  private View btnBackView;

  private View btnSaveView;

  private View btnDeleteView;

  @UiThread
  public TeamNameActivity_ViewBinding(TeamNameActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamNameActivity_ViewBinding(final TeamNameActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", TextView.class);
    btnBackView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one onClick call, so a double
    // tap on a button fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.textInfo, "field 'textInfo'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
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
    TeamNameActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.textTitle = null;
    target.btnBack = null;
    target.btnSave = null;
    target.textInfo = null;
    target.editText = null;
    target.btnDelete = null;

    // Removing the listeners stops the views from holding a reference to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
