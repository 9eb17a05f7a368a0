/*
 * Binds the seven views of the recharge screen into LlBalanceRechargeActivity's fields and later
 * clears them. The two-argument constructor looks each view up by id under a root view and casts
 * it to the field's type. unbind drops the reference to the activity and nulls every field. Bind
 * once, then unbind once; a second unbind throws.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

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

public class LlBalanceRechargeActivity_ViewBinding implements Unbinder {
    private LlBalanceRechargeActivity target;

    @UiThread
    public LlBalanceRechargeActivity_ViewBinding(LlBalanceRechargeActivity target) {
        // Searches from the window's decor view, so the activity's layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LlBalanceRechargeActivity_ViewBinding(LlBalanceRechargeActivity target, View source) {
        this.target = target;

        // The imported R is com.xsf.zxing.R, so every id is written fully qualified; only the
        // toolbar id comes from that module.
        target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        // Each required lookup throws naming the field if the id is missing or the view has
        // another type.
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
        LlBalanceRechargeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated call fails the check above.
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
