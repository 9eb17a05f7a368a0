/*
 * Binds the seven views of the recharge layout into the matching BalanceRechargeActivity fields
 * and nulls them again on unbind. Lookups run against the given root view, or against the window's
 * decor view for the one-argument constructor. Each view is looked up by id and cast to its
 * field's type, and the description string names the field if the lookup fails.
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
import butterknife.internal.Utils;

import com.velsanor.talk.widget.SquaresCustomGridView;
import com.xsf.zxing.R;

public class BalanceRechargeActivity_ViewBinding implements Unbinder {
  private BalanceRechargeActivity target;

  @UiThread
  public BalanceRechargeActivity_ViewBinding(BalanceRechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceRechargeActivity_ViewBinding(BalanceRechargeActivity target, View source) {
    this.target = target;

    // R in this file is imported from com.xsf.zxing, so only the toolbar id comes from that class.
    // Every other id is fully qualified with the app's own R class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_unit, "field 'txtUnit'", TextView.class);
    target.edtCustom = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.edt_custom, "field 'edtCustom'", EditText.class);
    target.txtRemainingSum = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_remaining_sum, "field 'txtRemainingSum'", TextView.class);
    target.sqvFixedAmount = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.sqv_fixed_amount, "field 'sqvFixedAmount'", SquaresCustomGridView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.btn_pay, "field 'btnPay'", Button.class);
    target.activityRecharge = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.activity_recharge, "field 'activityRecharge'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceRechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind throw IllegalStateException
    // instead of nulling the fields again.
    this.target = null;

    target.mToolbar = null;
    target.txtUnit = null;
    target.edtCustom = null;
    target.txtRemainingSum = null;
    target.sqvFixedAmount = null;
    target.btnPay = null;
    target.activityRecharge = null;
  }
}
