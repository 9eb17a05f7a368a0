/*
 * Binds ChatBackgroundActivity's toolbar, the only bound view, and nulls it again on unbind, which
 * may run only once.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class ChatBackgroundActivity_ViewBinding implements Unbinder {
  private ChatBackgroundActivity target;

  @UiThread
  public ChatBackgroundActivity_ViewBinding(ChatBackgroundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatBackgroundActivity_ViewBinding(ChatBackgroundActivity target, View source) {
    this.target = target;

    // The id comes from com.xsf.zxing.R, the same R class the activity imports, so both must name
    // the same toolbar id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatBackgroundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
