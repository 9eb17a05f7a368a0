/*
 * Connects TribeNameActivity's toolbar and edit box fields to views under a root and sends
 * delete-button taps to its onClick, acting as a ButterKnife Unbinder. unbind clears both fields
 * and the listener, and throws if it is called a second time.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class TribeNameActivity_ViewBinding implements Unbinder {
  private TribeNameActivity target;

  private View viewBtnDelete;

  @UiThread
  public TribeNameActivity_ViewBinding(TribeNameActivity target) {
    // With no explicit root, the lookups search the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeNameActivity_ViewBinding(final TribeNameActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'");
    // Kept apart from the activity's fields so that unbind can still remove the listener.
    viewBtnDelete = view;
    // The debouncing listener drops a repeat tap that lands before the first tap has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TribeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.editText = null;

    // Removing the listener also drops the anonymous listener's reference to the activity.
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
