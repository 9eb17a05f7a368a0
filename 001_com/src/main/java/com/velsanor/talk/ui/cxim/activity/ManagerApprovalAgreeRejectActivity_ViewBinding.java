/*
 * Binds the manager approval screen's views into fields of the activity and routes taps on the
 * reject and agree views to the activity's onClick. The constructor looks up each view under one
 * root, stores it in a field of the target, and attaches debounced click listeners. It keeps the
 * two clicked views so unbind can detach their listeners. unbind may run only once; afterwards the
 * activity's bound fields are null and both listeners are gone.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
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
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ManagerApprovalAgreeRejectActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ManagerApprovalAgreeRejectActivity target;

  /**
   * Reject view, kept only so unbind can remove its click listener.
   */
  private View view1001;

  /**
   * Agree view, kept for the same reason as view1001.
   */
  private View view1002;

  @UiThread
  public ManagerApprovalAgreeRejectActivity_ViewBinding(
      ManagerApprovalAgreeRejectActivity target) {
    // Searches the whole window decor, so the activity's content view must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagerApprovalAgreeRejectActivity_ViewBinding(
      final ManagerApprovalAgreeRejectActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing from source or the view
    // has another type, so the layout and these fields must stay in step.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.head_image = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'head_image'", HeadImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.txt_certification = Utils.findRequiredViewAsType(source, R.id.txt_certification, "field 'txt_certification'", TextView.class);
    target.tv_cx_account = Utils.findRequiredViewAsType(source, R.id.tv_cx_account, "field 'tv_cx_account'", TextView.class);
    target.tribe_name = Utils.findRequiredViewAsType(source, R.id.tribe_name, "field 'tribe_name'", TextView.class);
    target.tv_other_info = Utils.findRequiredViewAsType(source, R.id.tv_other_info, "field 'tv_other_info'", TextView.class);
    target.tv_tribe_apply = Utils.findRequiredViewAsType(source, R.id.tv_tribe_apply, "field 'tv_tribe_apply'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.ll_agree_reject = Utils.findRequiredViewAsType(source, R.id.ll_agree_reject, "field 'll_agree_reject'", LinearLayout.class);
    target.rl_deal = Utils.findRequiredViewAsType(source, R.id.rl_deal, "field 'rl_deal'", RelativeLayout.class);
    target.tv_deal = Utils.findRequiredViewAsType(source, R.id.tv_deal, "field 'tv_deal'", TextView.class);
    target.tv_deal_per = Utils.findRequiredViewAsType(source, R.id.tv_deal_per, "field 'tv_deal_per'", TextView.class);
    // The description string appears only in the error raised when the reject view is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.reject, "method 'onClick'");
    view1001 = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables itself, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same onClick with the clicked view, so the activity must tell
        // reject from agree by the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agree, "method 'onClick'");
    view1002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerApprovalAgreeRejectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.title = null;
    target.head_image = null;
    target.tv_name = null;
    target.txt_certification = null;
    target.tv_cx_account = null;
    target.tribe_name = null;
    target.tv_other_info = null;
    target.tv_tribe_apply = null;
    target.time = null;
    target.ll_agree_reject = null;
    target.rl_deal = null;
    target.tv_deal = null;
    target.tv_deal_per = null;

    // Removing the listeners breaks the link from the views back to the anonymous listeners, which
    // hold the activity.
    view1001.setOnClickListener(null);
    view1001 = null;
    view1002.setOnClickListener(null);
    view1002 = null;
  }
}
