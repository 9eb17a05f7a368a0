/*
 * Binds ComplaintChooseActivity's toolbar and three RelativeLayout rows to views found under a
 * root view, and sends a click on any of the three rows to the activity's single onClick(View)
 * handler. The one-argument constructor uses the window's decor view as that root, so the
 * activity's content view must already be set. unbind() undoes the wiring once: it clears the
 * activity's fields and detaches the click listeners, and a second call throws.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class ComplaintChooseActivity_ViewBinding implements Unbinder {
  private ComplaintChooseActivity target;

  /**
   * Kept so unbind() can still detach the listener after the activity's layout_0 field has been
   * cleared; viewLayout1 and viewLayout2 serve layout_1 and layout_2 the same way.
   */
  private View viewLayout0;

  private View viewLayout1;

  private View viewLayout2;

  @UiThread
  public ComplaintChooseActivity_ViewBinding(ComplaintChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintChooseActivity_ViewBinding(final ComplaintChooseActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    // Throws if no view with this id exists under source; castView then throws if that view is not
    // a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.layout_0, "field 'layout_0' and method 'onClick'");
    target.layout_0 = Utils.castView(view, R.id.layout_0, "field 'layout_0'", RelativeLayout.class);
    viewLayout0 = view;
    // A debouncing listener, so a second tap that arrives before the first has been handled on the
    // main thread is dropped instead of calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_1, "field 'layout_1' and method 'onClick'");
    target.layout_1 = Utils.castView(view, R.id.layout_1, "field 'layout_1'", RelativeLayout.class);
    viewLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_2, "field 'layout_2' and method 'onClick'");
    target.layout_2 = Utils.castView(view, R.id.layout_2, "field 'layout_2'", RelativeLayout.class);
    viewLayout2 = view;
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
    ComplaintChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.layout_0 = null;
    target.layout_1 = null;
    target.layout_2 = null;

    viewLayout0.setOnClickListener(null);
    viewLayout0 = null;
    viewLayout1.setOnClickListener(null);
    viewLayout1 = null;
    viewLayout2.setOnClickListener(null);
    viewLayout2 = null;
  }
}
