/*
 * Binds the views of CancelAccountConfirmActivity's layout into its fields and sends clicks on the
 * cancel-account button to the activity's onClick. The one-argument constructor searches the
 * window's decor view, and the two-argument constructor does the lookups. Each lookup throws if
 * the id is missing or has the wrong type. unbind() may run only once; afterwards the target's
 * view fields are null and the button holds no listener.
 */
package com.velsanor.talk.ui.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class CancelAccountConfirmActivity_ViewBinding implements Unbinder {
  private CancelAccountConfirmActivity target;

  /**
   * Kept so unbind() can detach the listener; the button is the only view given a click handler
   * here.
   */
  private View clickView;

  @UiThread
  public CancelAccountConfirmActivity_ViewBinding(CancelAccountConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAccountConfirmActivity_ViewBinding(final CancelAccountConfirmActivity target,
      View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.tv_change_wallet_money = Utils.findRequiredViewAsType(source, R.id.tv_change_wallet_money, "field 'tv_change_wallet_money'", TextView.class);
    target.tv_wallet_money = Utils.findRequiredViewAsType(source, R.id.tv_wallet_money, "field 'tv_wallet_money'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_cancle_account, "field 'bt_cancle_account' and method 'onClick'");
    target.bt_cancle_account = Utils.castView(view, R.id.bt_cancle_account, "field 'bt_cancle_account'", Button.class);
    clickView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelAccountConfirmActivity target = this.target;
    // A second unbind() fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.tv_change_wallet_money = null;
    target.tv_wallet_money = null;
    target.checkbox = null;
    target.bt_cancle_account = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
