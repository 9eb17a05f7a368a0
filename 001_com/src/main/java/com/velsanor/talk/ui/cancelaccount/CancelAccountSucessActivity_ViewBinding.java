/*
 * Binds CancelAccountSucessActivity's toolbar and sends clicks on the next button to the
 * activity's onClick. The next button is bound only for its click, so no field is set for it, and
 * unbind() clears just the toolbar field and the listener. Lookups throw when a view is missing,
 * and a second unbind() throws because the target is already cleared.
 */
package com.velsanor.talk.ui.cancelaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class CancelAccountSucessActivity_ViewBinding implements Unbinder {
  private CancelAccountSucessActivity target;

  private View clickView;

  @UiThread
  public CancelAccountSucessActivity_ViewBinding(CancelAccountSucessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAccountSucessActivity_ViewBinding(final CancelAccountSucessActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    // The description names only the method, and it is the text a failed lookup's error message
    // will quote.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_next, "method 'onClick'");
    clickView = view;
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
    CancelAccountSucessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
