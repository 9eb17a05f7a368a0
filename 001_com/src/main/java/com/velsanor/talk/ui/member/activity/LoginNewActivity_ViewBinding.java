package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.R;

public class LoginNewActivity_ViewBinding implements Unbinder {
  private LoginNewActivity target;

  @UiThread
  public LoginNewActivity_ViewBinding(LoginNewActivity target) {
    // The window's decor view is the root that the views are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginNewActivity_ViewBinding(final LoginNewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so the layout
    // and these fields must stay in step.
    target.img_wx_login = Utils.findRequiredViewAsType(source, R.id.img_wx_login, "field 'img_wx_login'", ImageView.class);
    target.lin_third_login = Utils.findRequiredViewAsType(source, R.id.lin_third_login, "field 'lin_third_login'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
    target.rl_logo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rl_logo'", RelativeLayout.class);
    target.tv_wel = Utils.findRequiredViewAsType(source, R.id.tv_wel, "field 'tv_wel'", TextView.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.tv_agree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tv_agree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginNewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity holding on to its views after unbinding.
    target.img_wx_login = null;
    target.lin_third_login = null;
    target.mToolbar = null;
    target.mScrollView = null;
    target.mLogo = null;
    target.rl_logo = null;
    target.tv_wel = null;
    target.fl_content = null;
    target.tv_agree = null;

  }
}
