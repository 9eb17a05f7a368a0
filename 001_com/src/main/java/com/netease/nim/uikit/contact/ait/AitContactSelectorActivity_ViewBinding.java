/*
 * Binds the toolbar of an AitContactSelectorActivity into its myToolbar field and clears that
 * field on unbind. The one-argument constructor searches the window's decor view, and unbind may
 * succeed only once per binding.
 */
package com.netease.nim.uikit.contact.ait;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;

public class AitContactSelectorActivity_ViewBinding implements Unbinder {
  private AitContactSelectorActivity target;

  @UiThread
  public AitContactSelectorActivity_ViewBinding(AitContactSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AitContactSelectorActivity_ViewBinding(AitContactSelectorActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a MyToolbar.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AitContactSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field is what makes a second unbind fail the check above.
    this.target = null;

    target.myToolbar = null;
  }
}
