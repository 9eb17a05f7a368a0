/*
 * Connects the views of the multi-count red packet screen to fields of
 * MergedSendRedPacketActivity, and sends three kinds of clicks to its onViewClicked. Setup and
 * teardown follow the same pattern as the directional screen, with extra count input views. The
 * user selector row here is bound only for its click: no activity field receives it. unbind nulls
 * the fields, then detaches the listeners through the references kept in this class. A second
 * unbind throws.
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

public class MergedSendRedPacketActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live. unbind uses null as its marker for bindings already
   * cleared.
   */
  private MergedSendRedPacketActivity activity;

  /**
   * Kept solely so unbind can remove this view's listener.
   */
  private View btnPayView;

  private View relSelectPaymentView;

  private View relSelectUserView;

  @UiThread
  public MergedSendRedPacketActivity_ViewBinding(MergedSendRedPacketActivity activity) {
    // Uses the decor view as the search root, so the layout must already be inflated into the
    // window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MergedSendRedPacketActivity_ViewBinding(final MergedSendRedPacketActivity activity,
      View source) {
    this.activity = activity;

    View view;
    activity.activity_send_red_packet = Utils.findRequiredViewAsType(source, R.id.activity_send_red_packet, "field 'activity_send_red_packet'", LinearLayout.class);
    // The toolbar id is taken from com.xsf.zxing.R, unlike the rest, which use
    // com.velsanor.talk.R.
    activity.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    activity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    activity.txtUnit = Utils.findRequiredViewAsType(source, R.id.txt_unit, "field 'txtUnit'", TextView.class);
    activity.edtCrash = Utils.findRequiredViewAsType(source, R.id.edt_crash, "field 'edtCrash'", EditText.class);
    activity.relCrash = Utils.findRequiredViewAsType(source, R.id.rel_crash, "field 'relCrash'", RelativeLayout.class);
    activity.txtCrashHint = Utils.findRequiredViewAsType(source, R.id.txt_crash_hint, "field 'txtCrashHint'", TextView.class);
    activity.txtUnitCount = Utils.findRequiredViewAsType(source, R.id.txt_unit_count, "field 'txtUnitCount'", TextView.class);
    activity.edtCount = Utils.findRequiredViewAsType(source, R.id.edt_count, "field 'edtCount'", EditText.class);
    activity.relCount = Utils.findRequiredViewAsType(source, R.id.rel_count, "field 'relCount'", RelativeLayout.class);
    activity.txtCountHint = Utils.findRequiredViewAsType(source, R.id.txt_count_hint, "field 'txtCountHint'", TextView.class);
    activity.edtBlessings = Utils.findRequiredViewAsType(source, R.id.edt_blessings, "field 'edtBlessings'", EditText.class);
    activity.txtTotalCrash = Utils.findRequiredViewAsType(source, R.id.txt_total_crash, "field 'txtTotalCrash'", TextView.class);
    // The view is found and cast separately, because the uncast view is also stored for listener
    // removal and receives the click handler.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    activity.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    // All three click handlers forward to the one onViewClicked, which has to dispatch on the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
    activity.txt_payment = Utils.findRequiredViewAsType(source, R.id.txt_payment, "field 'txt_payment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_select_payment, "field 'rel_select_payment' and method 'onViewClicked'");
    activity.rel_select_payment = Utils.castView(view, R.id.rel_select_payment, "field 'rel_select_payment'", RelativeLayout.class);
    relSelectPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // This description mentions only the method, because the view is never assigned to the
    // activity. Consequently unbind has no field to null for it, only a listener to remove.
    view = Utils.findRequiredView(source, R.id.rel_select_user, "method 'onViewClicked'");
    relSelectUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MergedSendRedPacketActivity activity = this.activity;
    // Rejects a repeated unbind before any field is touched.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Each field nulled here mirrors an assignment in the constructor. Any view added there needs
    // a matching line here.
    activity.activity_send_red_packet = null;
    activity.mToolbar = null;
    activity.title = null;
    activity.txtUnit = null;
    activity.edtCrash = null;
    activity.relCrash = null;
    activity.txtCrashHint = null;
    activity.txtUnitCount = null;
    activity.edtCount = null;
    activity.relCount = null;
    activity.txtCountHint = null;
    activity.edtBlessings = null;
    activity.txtTotalCrash = null;
    activity.btnPay = null;
    activity.txtHint = null;
    activity.txt_payment = null;
    activity.rel_select_payment = null;

    btnPayView.setOnClickListener(null);
    btnPayView = null;
    relSelectPaymentView.setOnClickListener(null);
    relSelectPaymentView = null;
    // Detaching this listener, like the other two, releases the activity reference that each
    // anonymous listener captured.
    relSelectUserView.setOnClickListener(null);
    relSelectUserView = null;
  }
}
