/*
 * Binds the views of ThirdLoginVerifyPhoneActivity's layout to its fields and clears them again.
 * The constructor looks up each id in the source view and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or has another type, and the quoted
 * string names the field in that error. unbind nulls every field so the activity no longer holds
 * its views, and it may run only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.ClearEditTextLayout;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class ThirdLoginVerifyPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private ThirdLoginVerifyPhoneActivity target;

  @UiThread
  public ThirdLoginVerifyPhoneActivity_ViewBinding(ThirdLoginVerifyPhoneActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdLoginVerifyPhoneActivity_ViewBinding(ThirdLoginVerifyPhoneActivity target,
      View source) {
    this.target = target;

    // Fields are assigned in declaration order; any missing id aborts the constructor with an
    // exception.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // This id comes from the com.xsf.zxing R class rather than the app's own R class.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.tvGetcode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'tvGetcode'", TextView.class);
    // viewLine is a plain View, so it is looked up without a cast.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.cedCode = Utils.findRequiredViewAsType(source, R.id.ced_code, "field 'cedCode'", ClearEditTextLayout.class);
    target.ivPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'ivPassword'", ImageView.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", ClearEditText.class);
    target.tvCue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "", TextView.class);
    target.btnCompleteVerify = Utils.findRequiredViewAsType(source, R.id.btn_complete_verify, "field 'btnCompleteVerify'", Button.class);
    target.activityThridLoginVerifyPhone = Utils.findRequiredViewAsType(source, R.id.activity_thrid_login_verify_phone, "field 'activityThridLoginVerifyPhone'", LinearLayout.class);
    target.layout_third_login_password = Utils.findRequiredViewAsType(source, R.id.layout_third_login_password, "field 'layout_third_login_password'", LinearLayout.class);
    target.cedtCaptchat = Utils.findRequiredViewAsType(source, R.id.cedt_captchat, "field 'cedtCaptchat'", ClearEditText.class);
    target.imgCaptcha = Utils.findRequiredViewAsType(source, R.id.img_captcha, "field 'imgCaptcha'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdLoginVerifyPhoneActivity target = this.target;
    // A second unbind fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    // Each field is nulled so the activity no longer references views after unbinding.
    target.title = null;
    target.mToolbar = null;
    target.appBarLayout = null;
    target.ivPhone = null;
    target.tvGetcode = null;
    target.viewLine = null;
    target.cedCode = null;
    target.ivPassword = null;
    target.edPassword = null;
    target.tvCue = null;
    target.btnCompleteVerify = null;
    target.activityThridLoginVerifyPhone = null;
    target.layout_third_login_password = null;
    target.cedtCaptchat = null;
    target.imgCaptcha = null;
  }
}
