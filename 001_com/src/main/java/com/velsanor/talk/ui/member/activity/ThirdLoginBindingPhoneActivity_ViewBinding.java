/*
 * Binds the seven view fields of ThirdLoginBindingPhoneActivity to views found under a source
 * view. No listeners are attached here; the activity sets its own. unbind nulls the same fields
 * and may run only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class ThirdLoginBindingPhoneActivity_ViewBinding implements Unbinder {
  private ThirdLoginBindingPhoneActivity target;

  @UiThread
  public ThirdLoginBindingPhoneActivity_ViewBinding(ThirdLoginBindingPhoneActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdLoginBindingPhoneActivity_ViewBinding(ThirdLoginBindingPhoneActivity target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // This id comes from the com.xsf.zxing R class rather than the app's own, and the inflated
    // layout must contain it or binding throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    // A missing id or a view of the wrong type makes the lookup throw, which stops the activity at
    // bind time.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.btnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    target.activityBindingPhone = Utils.findRequiredViewAsType(source, R.id.activity_binding_phone, "field 'activityBindingPhone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdLoginBindingPhoneActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mToolbar = null;
    target.appBarLayout = null;
    target.ivPhone = null;
    target.edPhone = null;
    target.btnNextStep = null;
    target.activityBindingPhone = null;
  }
}
