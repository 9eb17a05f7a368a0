/*
 * Looks up the activity's views in a root view, assigns them to its annotated fields, and routes
 * clicks on the captcha image and the next button to its onClick through debouncing listeners. The
 * two clickable views are also kept in their own fields, so unbind can detach their listeners.
 * unbind clears every field it set and may be called only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class ThirdLoginBindingPhoneNewActivity_ViewBinding implements Unbinder {
  private ThirdLoginBindingPhoneNewActivity target;

  /**
   * Holds the captcha image view so unbind can remove its click listener.
   */
  private View view7f090513;

  /**
   * Holds the next-step button for the same reason.
   */
  private View view7f0901c7;

  @UiThread
  public ThirdLoginBindingPhoneNewActivity_ViewBinding(ThirdLoginBindingPhoneNewActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdLoginBindingPhoneNewActivity_ViewBinding(ThirdLoginBindingPhoneNewActivity target,
      View source) {
    this.target = target;

    View view;
    // The toolbar id comes from the imported com.xsf.zxing.R, while the other ids come from
    // com.velsanor.talk.R. The activity's annotation uses the same id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    // Each required lookup throws if the view is missing or of the wrong type, so the layout must
    // contain all of these ids.
    target.ed_phone = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.ed_phone, "field 'ed_phone'", ClearEditText.class);
    target.tv_phone_error = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.tv_phone_error, "field 'tv_phone_error'", TextView.class);
    target.cl_captcha = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.cl_captcha, "field 'cl_captcha'", ConstraintLayout.class);
    target.ed_captcha = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.ed_captcha, "field 'ed_captcha'", EditText.class);
    // The captcha image is fetched as a plain view first because it is both assigned to a field
    // and given a listener.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.iv_captcha, "field 'iv_captcha' and method 'onClick'");
    target.iv_captcha = Utils.castView(view, com.velsanor.talk.R.id.iv_captcha, "field 'iv_captcha'", ImageView.class);
    view7f090513 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_next_step, "field 'btn_next_step' and method 'onClick'");
    target.btn_next_step = Utils.castView(view, com.velsanor.talk.R.id.btn_next_step, "field 'btn_next_step'", Button.class);
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdLoginBindingPhoneNewActivity target = this.target;
    // A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to its views after unbinding.
    target.mToolbar = null;
    target.ed_phone = null;
    target.tv_phone_error = null;
    target.cl_captcha = null;
    target.ed_captcha = null;
    target.iv_captcha = null;
    target.btn_next_step = null;

    view7f090513.setOnClickListener(null);
    view7f090513 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
  }
}
