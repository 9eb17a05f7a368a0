/*
 * Connects VerifyPhoneActivity's seven annotated views to its layout and later disconnects them.
 * Each id is looked up under the root view and cast to the field's type. unbind nulls them all,
 * and the activity's null checks on txt_hint, cet_code and tv_getcode cover that state.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  private VerifyPhoneActivity target;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    // Without an explicit root, the window's decor view is searched, so any view in the activity's
    // window can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target, View source) {
    this.target = target;

    // A missing id raises an error naming the quoted field, so a layout that lacks any of these
    // views fails at bind time.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    target.tv_getcode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_getcode'", TextView.class);
    target.tv_phone_hint = Utils.findRequiredViewAsType(source, R.id.tv_phone_hint, "field 'tv_phone_hint'", TextView.class);
    target.txt_hint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txt_hint'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cet_code = Utils.findRequiredViewAsType(source, R.id.cet_code, "field 'cet_code'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // Nulling target first turns a repeated unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;
    target.mToolbar = null;
    target.tv_getcode = null;
    target.tv_phone_hint = null;
    target.txt_hint = null;
    target.title = null;
    target.cet_code = null;
  }
}
