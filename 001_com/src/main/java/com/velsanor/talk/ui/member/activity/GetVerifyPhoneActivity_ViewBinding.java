/*
 * Connects GetVerifyPhoneActivity's annotated fields to its views and routes clicks on
 * tv_get_code_time to its onClick. The constructor finds each required view in the given source,
 * by default the window's decor view, assigns it to the target and attaches a debouncing click
 * listener. unbind clears every field and the listener, so views are no longer reachable from the
 * activity. A second unbind throws, since target is set to null the first time.
 */
package com.velsanor.talk.ui.member.activity;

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

public class GetVerifyPhoneActivity_ViewBinding implements Unbinder {
  private GetVerifyPhoneActivity target;

  private View getCodeTimeView;

  @UiThread
  public GetVerifyPhoneActivity_ViewBinding(GetVerifyPhoneActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetVerifyPhoneActivity_ViewBinding(final GetVerifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    // findRequiredView fails with an error naming the field and method if the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.tv_get_code_time, "field 'tv_get_code_time' and method 'onClick'");
    target.tv_get_code_time = Utils.castView(view, com.velsanor.talk.R.id.tv_get_code_time, "field 'tv_get_code_time'", TextView.class);
    // Kept so unbind can remove the click listener.
    getCodeTimeView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so double taps
    // do not open two captcha dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_phone_num = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.passwordView, "field 'passwordView'", PasswordView.class);
    target.tv_code_error = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.tv_code_error, "field 'tv_code_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetVerifyPhoneActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tv_get_code_time = null;
    target.tv_phone_num = null;
    target.passwordView = null;
    target.tv_code_error = null;

    // Removing the listener stops later clicks from reaching the activity after unbinding.
    getCodeTimeView.setOnClickListener(null);
    getCodeTimeView = null;
  }
}
