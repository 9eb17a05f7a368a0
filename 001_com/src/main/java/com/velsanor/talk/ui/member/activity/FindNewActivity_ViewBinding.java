/*
 * Binds FindNewActivity's views and its two click handlers by resource id, and releases them on
 * unbind. The constructor fills each annotated field from the source view. For the get-code and
 * reset views it sets a debouncing listener that calls FindNewActivity.onClick, and keeps both
 * views so their listeners can be removed later. unbind works once: it clears the target, nulls
 * all bound fields and detaches both listeners.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;

public class FindNewActivity_ViewBinding implements Unbinder {
  private FindNewActivity target;

  private View view2131299774;

  private View view2131296639;

  @UiThread
  public FindNewActivity_ViewBinding(FindNewActivity target) {
    // The window's decor view is the default search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindNewActivity_ViewBinding(final FindNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is absent or the view has a
    // different type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearEditText.class);
    target.tv_phone_error = Utils.findRequiredViewAsType(source, R.id.tv_phone_error, "field 'tv_phone_error'", TextView.class);
    target.et_msg_code = Utils.findRequiredViewAsType(source, R.id.et_msg_code, "field 'et_msg_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_phone_code, "field 'tv_get_phone_code' and method 'onClick'");
    target.tv_get_phone_code = Utils.castView(view, R.id.tv_get_phone_code, "field 'tv_get_phone_code'", TextView.class);
    view2131299774 = view;
    // Clicks reach onClick through a debouncing listener, so a quick repeat tap is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", ClearEditText.class);
    target.tbEye = Utils.findRequiredViewAsType(source, R.id.tbEye, "field 'tbEye'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.bt_reset_password, "field 'bt_reset_password' and method 'onClick'");
    target.bt_reset_password = Utils.castView(view, R.id.bt_reset_password, "field 'bt_reset_password'", Button.class);
    view2131296639 = view;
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
    FindNewActivity target = this.target;
    // Calling unbind twice fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the timer callbacks' null checks skip view updates after unbinding.
    target.myToolbar = null;
    target.et_phone = null;
    target.tv_phone_error = null;
    target.et_msg_code = null;
    target.tv_get_phone_code = null;
    target.et_password = null;
    target.tbEye = null;
    target.bt_reset_password = null;

    // Removing the listeners stops the two clickable views from calling back into the activity
    // after unbind.
    view2131299774.setOnClickListener(null);
    view2131299774 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
  }
}
