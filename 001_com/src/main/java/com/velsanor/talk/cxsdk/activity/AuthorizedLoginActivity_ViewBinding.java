/*
 * Looks up an AuthorizedLoginActivity's toolbar, app icon, three text views and login button in a
 * source view and assigns them to its fields. It also wires a debounced click listener on the
 * button that calls the activity's onViewClicked. unbind reverses both steps: it nulls every field
 * and detaches the listener. The toolbar id comes from com.xsf.zxing.R, while the other ids come
 * from com.velsanor.talk.R.
 */
package com.velsanor.talk.cxsdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class AuthorizedLoginActivity_ViewBinding implements Unbinder {
  private AuthorizedLoginActivity target;

  /**
   * Keeps the button view so unbind can still reach it to remove the listener after the activity's
   * fields are nulled.
   */
  private View viewBtnAuthorizedLogin;

  @UiThread
  public AuthorizedLoginActivity_ViewBinding(AuthorizedLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorizedLoginActivity_ViewBinding(final AuthorizedLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.imgAppIcon = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_app_icon, "field 'imgAppIcon'", ImageView.class);
    target.txtAppName = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_app_name, "field 'txtAppName'", TextView.class);
    target.txtActionInfo = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_action_info, "field 'txtActionInfo'", TextView.class);
    target.txtActionContent = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_action_content, "field 'txtActionContent'", TextView.class);
    // Throws if the id is absent from the source; the message names both the field and the click
    // method bound to it.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_authorized_login, "field 'btnAuthorizedLogin' and method 'onViewClicked'");
    target.btnAuthorizedLogin = Utils.castView(view, com.velsanor.talk.R.id.btn_authorized_login, "field 'btnAuthorizedLogin'", Button.class);
    viewBtnAuthorizedLogin = view;
    // The debouncing listener drops a rapid repeat tap instead of letting each tap call
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizedLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.mToolbar = null;
    target.imgAppIcon = null;
    target.txtAppName = null;
    target.txtActionInfo = null;
    target.txtActionContent = null;
    target.btnAuthorizedLogin = null;

    // Detaching the listener stops the button from holding the anonymous listener, which captures
    // the activity.
    viewBtnAuthorizedLogin.setOnClickListener(null);
    viewBtnAuthorizedLogin = null;
  }
}
