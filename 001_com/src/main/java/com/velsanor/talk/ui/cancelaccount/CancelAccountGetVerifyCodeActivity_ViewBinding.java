/*
 * Binds the toolbar, phone label, code input and resend link of CancelAccountGetVerifyCodeActivity
 * from its window, and sends clicks on the resend link to the activity's onClick. Each lookup
 * throws if the view is missing or has the wrong type. unbind() removes the click listener and
 * nulls these fields; the activity's countdown checks one of them before touching the resend link.
 * unbind() may run only once.
 */
package com.velsanor.talk.ui.cancelaccount;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PasswordView;
import com.xsf.zxing.R;

public class CancelAccountGetVerifyCodeActivity_ViewBinding implements Unbinder {
  private CancelAccountGetVerifyCodeActivity target;

  private View clickView;

  @UiThread
  public CancelAccountGetVerifyCodeActivity_ViewBinding(
      CancelAccountGetVerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAccountGetVerifyCodeActivity_ViewBinding(
      final CancelAccountGetVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.tv_phone_num = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.passwordView, "field 'passwordView'", PasswordView.class);
    // The resend link is both a field and the click source, so one lookup serves both and its view
    // is kept for unbind.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.tv_get_code_time, "field 'tv_get_code_time' and method 'onClick'");
    target.tv_get_code_time = Utils.castView(view, com.velsanor.talk.R.id.tv_get_code_time, "field 'tv_get_code_time'", TextView.class);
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
    CancelAccountGetVerifyCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tv_phone_num = null;
    target.passwordView = null;
    target.tv_get_code_time = null;

    // Detaching the listener drops the view's reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
