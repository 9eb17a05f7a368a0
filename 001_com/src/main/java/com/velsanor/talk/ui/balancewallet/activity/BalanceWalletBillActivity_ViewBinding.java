/*
 * Binds the bill screen's views into the activity's fields and releases them again. The
 * one-argument constructor looks the views up from the window's decor view, and the two-argument
 * one from any given root. Every lookup is required, so a layout that lacks one of these ids, or
 * holds a view of another type there, makes construction fail instead of leaving a null field.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.velsanor.talk.widget.MyToolbar;

public class BalanceWalletBillActivity_ViewBinding implements Unbinder {
  private BalanceWalletBillActivity target;

  @UiThread
  public BalanceWalletBillActivity_ViewBinding(BalanceWalletBillActivity target) {
    // Using the decor view means the activity's content must already be set, or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceWalletBillActivity_ViewBinding(BalanceWalletBillActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The toolbar id is taken from the com.xsf.zxing resource class rather than the app's own R.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.btn_filter = Utils.findRequiredViewAsType(source, R.id.btn_filter, "field 'btn_filter'", TextView.class);
    target.imb_filter_months = Utils.findRequiredViewAsType(source, R.id.imb_filter_months, "field 'imb_filter_months'", ImageButton.class);
    target.rel_filter = Utils.findRequiredViewAsType(source, R.id.rel_filter, "field 'rel_filter'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", MySwipeRefreshLayout.class);
    target.txt_current_months = Utils.findRequiredViewAsType(source, R.id.txt_current_months, "field 'txt_current_months'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceWalletBillActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.btn_filter = null;
    target.imb_filter_months = null;
    target.rel_filter = null;
    target.mSwipeRefreshLayout = null;
    target.txt_current_months = null;
  }
}
