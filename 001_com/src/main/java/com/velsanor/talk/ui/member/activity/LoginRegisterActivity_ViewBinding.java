package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.velsanor.talk.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
  private LoginRegisterActivity target;

  /**
   * Views with a click listener are kept here so that unbind can remove the listener again.
   */
  private View imgCaptchaView;

  private View btGetCodeView;

  private View tvAccountLoginView;

  private View ivWechatView;

  @UiThread
  public LoginRegisterActivity_ViewBinding(LoginRegisterActivity target) {
    // The views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tv_agree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tv_agree'", TextView.class);
    target.ll_privacy_container = Utils.findRequiredViewAsType(source, R.id.ll_privacy_container, "field 'll_privacy_container'", LinearLayout.class);
    target.hiv_head = Utils.findRequiredViewAsType(source, R.id.hiv_head, "field 'hiv_head'", ImageView.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    target.tv_normal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tv_normal'", TextView.class);
    target.tv_del_account = Utils.findRequiredViewAsType(source, R.id.tv_del_account, "field 'tv_del_account'", TextView.class);
    target.cl_third_login = Utils.findRequiredViewAsType(source, R.id.cl_third_login, "field 'cl_third_login'", ConstraintLayout.class);
    target.et_verify_code = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'et_verify_code'", EditText.class);
    // img_captcha and bt_get_code are both a field and a click source. The description names both
    // for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.img_captcha, "field 'img_captcha' and method 'onClick'");
    target.img_captcha = Utils.castView(view, R.id.img_captcha, "field 'img_captcha'", ImageView.class);
    imgCaptchaView = view;
    // The debouncing listener drops clicks that follow too closely on one already handled, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code' and method 'onClick'");
    target.bt_get_code = Utils.castView(view, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
    btGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    // tv_account_login and iv_wechat only get the click listener. The activity keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClick'");
    tvAccountLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClick'");
    ivWechatView = view;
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
    LoginRegisterActivity target = this.target;
    // Unbinding twice throws. After the first unbind, the activity no longer holds any bound view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.tv_agree = null;
    target.ll_privacy_container = null;
    target.hiv_head = null;
    target.tv_error = null;
    target.tv_normal = null;
    target.tv_del_account = null;
    target.cl_third_login = null;
    target.et_verify_code = null;
    target.img_captcha = null;
    target.bt_get_code = null;
    target.webView = null;
    target.et_phone = null;

    // Removing the listeners drops their reference to the activity. Every click view is required
    // in the constructor, so none of these is null here.
    imgCaptchaView.setOnClickListener(null);
    imgCaptchaView = null;
    btGetCodeView.setOnClickListener(null);
    btGetCodeView = null;
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
  }
}
