/*
 * Binds the dialog's five action rows by id into its fields and clears them again on unbind. The
 * one-argument constructor looks the views up under the dialog window's decor view, so the content
 * view must be set first. A missing view, or one of the wrong type, fails at binding time through
 * the required-view lookup.
 */
package com.velsanor.talk.widget;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;

public class BottomImgExtDialog_ViewBinding implements Unbinder {
  private BottomImgExtDialog target;

  @UiThread
  public BottomImgExtDialog_ViewBinding(BottomImgExtDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BottomImgExtDialog_ViewBinding(BottomImgExtDialog target, View source) {
    this.target = target;

    target.rl_send = Utils.findRequiredViewAsType(source, R.id.rl_send, "field 'rl_send'", RelativeLayout.class);
    target.rl_save = Utils.findRequiredViewAsType(source, R.id.rl_save, "field 'rl_save'", RelativeLayout.class);
    target.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
    target.rl_scan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'rl_scan'", RelativeLayout.class);
    target.rl_cancel = Utils.findRequiredViewAsType(source, R.id.rl_cancel, "field 'rl_cancel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomImgExtDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views once unbound.
    target.rl_send = null;
    target.rl_save = null;
    target.rl_edit = null;
    target.rl_scan = null;
    target.rl_cancel = null;
  }
}
