/*
 * Binds the withdraw screen's views to the activity's fields and routes taps on the explanation
 * text and the withdraw button to the activity's onClick, which tells them apart by view id. The
 * two clickable views are also kept here so unbind can detach their listeners as well as null the
 * fields; a second unbind throws.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xsf.zxing.R;

public class BalanceWithdrawActivity_ViewBinding implements Unbinder {
  private BalanceWithdrawActivity target;

  private View txtWithdrawExplainView;

  private View btnWithdrawView;

  @UiThread
  public BalanceWithdrawActivity_ViewBinding(BalanceWithdrawActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceWithdrawActivity_ViewBinding(final BalanceWithdrawActivity target, View source) {
    this.target = target;

    View view;
    // R here is the com.xsf.zxing resource class, so only the toolbar id uses it unqualified and
    // every other id names the app's R in full.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.edtCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.edt_crash, "field 'edtCrash'", EditText.class);
    target.txtRemainingSum = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_remaining_sum, "field 'txtRemainingSum'", TextView.class);
    // Both this lookup and the cast are required: a missing view or a view of another type makes
    // construction fail.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.txt_withdraw_explain, "field 'txtWithdrawExplain' and method 'onClick'");
    target.txtWithdrawExplain = Utils.castView(view, com.velsanor.talk.R.id.txt_withdraw_explain, "field 'txtWithdrawExplain'", TextView.class);
    txtWithdrawExplainView = view;
    // The debouncing listener ignores taps that come right after one it has handled, so a double
    // tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtCrash = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_crash, "field 'txtCrash'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txt_rate = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_rate, "field 'txt_rate'", TextView.class);
    // The same onClick receives both views, so a new clickable id also needs a case in the
    // activity's switch.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_withdraw, "field 'btnWithdraw' and method 'onClick'");
    target.btnWithdraw = Utils.castView(view, com.velsanor.talk.R.id.btn_withdraw, "field 'btnWithdraw'", Button.class);
    btnWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityWithdrawDeposit = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.activity_withdraw_deposit, "field 'activityWithdrawDeposit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceWithdrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.edtCrash = null;
    target.txtRemainingSum = null;
    target.txtWithdrawExplain = null;
    target.txtCrash = null;
    target.txtTime = null;
    target.txt_rate = null;
    target.btnWithdraw = null;
    target.activityWithdrawDeposit = null;

    // Clearing the listeners stops these views from reaching the activity through the anonymous
    // listeners, which capture target.
    txtWithdrawExplainView.setOnClickListener(null);
    txtWithdrawExplainView = null;
    btnWithdrawView.setOnClickListener(null);
    btnWithdrawView = null;
  }
}
