/*
 * Connects SendRedPacketActivity's view fields to views found under a root view and routes taps on
 * the pay button to the activity's onViewClicked. The one-argument constructor uses the window's
 * decor view as that root. Every lookup is required, so a missing or differently typed view stops
 * binding with an error. unbind reverses the work: it nulls each field, removes the pay button's
 * listener and throws on a second call.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class SendRedPacketActivity_ViewBinding implements Unbinder {
    private SendRedPacketActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was attached to.
     */
    private View btnPayView;

    @UiThread
    public SendRedPacketActivity_ViewBinding(SendRedPacketActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendRedPacketActivity_ViewBinding(final SendRedPacketActivity target, View source) {
        this.target = target;

        View view;
        target.activity_send_red_packet = Utils.findRequiredViewAsType(source, R.id.activity_send_red_packet, "field 'activity_send_red_packet'", LinearLayout.class);
        // The toolbar id is taken from the com.xsf.zxing resource class, while every other id
        // comes from the app's own R.
        target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txt_unit, "field 'txtUnit'", TextView.class);
        target.edtCrash = Utils.findRequiredViewAsType(source, R.id.edt_crash, "field 'edtCrash'", EditText.class);
        target.relCrash = Utils.findRequiredViewAsType(source, R.id.rel_crash, "field 'relCrash'", RelativeLayout.class);
        target.txtCrashHint = Utils.findRequiredViewAsType(source, R.id.txt_crash_hint, "field 'txtCrashHint'", TextView.class);
        target.txtUnitCount = Utils.findRequiredViewAsType(source, R.id.txt_unit_count, "field 'txtUnitCount'", TextView.class);
        target.edtCount = Utils.findRequiredViewAsType(source, R.id.edt_count, "field 'edtCount'", EditText.class);
        target.relCount = Utils.findRequiredViewAsType(source, R.id.rel_count, "field 'relCount'", RelativeLayout.class);
        target.txtCountHint = Utils.findRequiredViewAsType(source, R.id.txt_count_hint, "field 'txtCountHint'", TextView.class);
        target.edtBlessings = Utils.findRequiredViewAsType(source, R.id.edt_blessings, "field 'edtBlessings'", EditText.class);
        target.txtTotalCrash = Utils.findRequiredViewAsType(source, R.id.txt_total_crash, "field 'txtTotalCrash'", TextView.class);
        // The pay button is looked up once as a plain View, so the same view is cast into the
        // btnPay field and given the click listener.
        view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
        target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
        btnPayView = view;
        // ButterKnife's DebouncingOnClickListener ignores taps that follow each other too quickly,
        // so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendRedPacketActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_send_red_packet = null;
        target.mToolbar = null;
        target.title = null;
        target.txtUnit = null;
        target.edtCrash = null;
        target.relCrash = null;
        target.txtCrashHint = null;
        target.txtUnitCount = null;
        target.edtCount = null;
        target.relCount = null;
        target.txtCountHint = null;
        target.edtBlessings = null;
        target.txtTotalCrash = null;
        target.btnPay = null;
        target.txtHint = null;

        // Detaching the listener drops its reference to the activity; it must happen before
        // btnPayView is nulled on the next line.
        btnPayView.setOnClickListener(null);
        btnPayView = null;
    }
}
