/*
 * ButterKnife binder for the registration screen. It finds every bound view field in the layout.
 * Four of those views, the get-code text, the next button and the two document links, get
 * DebouncingOnClickListener instances that forward their clicks to the activity's onClick. A
 * reference to each of these four views is kept so unbind can remove its listener after nulling
 * all fields. The constructor must run before the activity touches any bound field, and unbind is
 * allowed only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Each of these four fields holds one clickable view from the constructor, so unbind can detach
   * its listener.
   */
  private View view7f090dc0;

  private View view7f09017b;

  private View view7f090daf;

  private View view7f090eee;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The "Required" lookups throw if the id is missing from the layout or has a different type,
    // so the activity never sees a null field here.
    target.ed_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'ed_phone'", EditText.class);
    target.ed_password = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'ed_password'", EditText.class);
    // Looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode' and method 'onClick'");
    target.tv_getcode = Utils.castView(view, R.id.tv_getcode, "field 'tv_getcode'", TextView.class);
    view7f090dc0 = view;
    // The debouncing listener ignores rapid repeat clicks before calling onClick, so a double tap
    // does not send two SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ed_code = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'ed_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_direction, "field 'tv_direction' and method 'onClick'");
    target.tv_direction = Utils.castView(view, R.id.tv_direction, "field 'tv_direction'", TextView.class);
    view7f090daf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_privacy_policy, "field 'txt_privacy_policy' and method 'onClick'");
    target.txt_privacy_policy = Utils.castView(view, R.id.txt_privacy_policy, "field 'txt_privacy_policy'", TextView.class);
    view7f090eee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are bound without listeners. imgCaptcha's click handler is set in initView
    // instead.
    target.rl_register = Utils.findRequiredViewAsType(source, R.id.rl_register, "field 'rl_register'", RelativeLayout.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    target.tv_cue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tv_cue'", TextView.class);
    target.cedtCaptchat = Utils.findRequiredViewAsType(source, R.id.cedt_captchat, "field 'cedtCaptchat'", ClearEditText.class);
    target.imgCaptcha = Utils.findRequiredViewAsType(source, R.id.img_captcha, "field 'imgCaptcha'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_phone = null;
    target.ed_password = null;
    target.tv_getcode = null;
    target.ed_code = null;
    target.bt_login = null;
    target.tv_direction = null;
    target.txt_privacy_policy = null;
    target.rl_register = null;
    target.tv_register = null;
    target.mToolbar = null;
    target.tv_cue = null;
    target.cedtCaptchat = null;
    target.imgCaptcha = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    view7f090dc0.setOnClickListener(null);
    view7f090dc0 = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
    view7f090daf.setOnClickListener(null);
    view7f090daf = null;
    view7f090eee.setOnClickListener(null);
    view7f090eee = null;
  }
}
