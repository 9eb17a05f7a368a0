/*
 * Binds ComplaintStatusActivity's toolbar, three text views, status image and OK button to views
 * found under a root view, and sends OK clicks to the activity's onClick(View). The one-argument
 * form searches the window's decor view, so the content view must already be set. unbind() may run
 * only once: it nulls every bound field, detaches the OK listener, and throws
 * IllegalStateException if called again.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ComplaintStatusActivity_ViewBinding implements Unbinder {
  private ComplaintStatusActivity target;

  /**
   * Held apart from target.btnOk because unbind() clears that field before it removes the listener
   * from this view.
   */
  private View viewBtnOk;

  @UiThread
  public ComplaintStatusActivity_ViewBinding(ComplaintStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintStatusActivity_ViewBinding(final ComplaintStatusActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageStatus = Utils.findRequiredViewAsType(source, R.id.imageStatus, "field 'imageStatus'", ImageView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.txt_hint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txt_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    viewBtnOk = view;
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
    ComplaintStatusActivity target = this.target;
    // Because target is nulled first, a repeated unbind() fails here instead of touching fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.title = null;
    target.imageStatus = null;
    target.textStatus = null;
    target.txt_hint = null;
    target.btnOk = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
