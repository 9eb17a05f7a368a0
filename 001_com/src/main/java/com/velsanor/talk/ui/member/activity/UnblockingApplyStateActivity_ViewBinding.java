/*
 * Binds and releases the single toolbar field of UnblockingApplyStateActivity. The constructor
 * looks the toolbar up under the given root, or under the window's decor view when only the
 * activity is passed. unbind clears the field.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class UnblockingApplyStateActivity_ViewBinding implements Unbinder {
  private UnblockingApplyStateActivity target;

  @UiThread
  public UnblockingApplyStateActivity_ViewBinding(UnblockingApplyStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnblockingApplyStateActivity_ViewBinding(UnblockingApplyStateActivity target,
      View source) {
    this.target = target;

    // R here is com.xsf.zxing.R, so this matches the id named in the field's annotation.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnblockingApplyStateActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
