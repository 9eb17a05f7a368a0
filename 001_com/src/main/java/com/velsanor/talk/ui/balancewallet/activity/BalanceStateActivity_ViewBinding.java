/*
 * Connects BalanceStateActivity's annotated fields to views found by id in a source view, and
 * routes clicks on the done button to onViewClicked through a debouncing listener. Construction
 * must happen after the layout exists, because each lookup is a required one. unbind is the
 * counterpart: it nulls every bound field and removes the click listener. It can run only once,
 * since a second call throws IllegalStateException.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.xsf.zxing.R;

public class BalanceStateActivity_ViewBinding implements Unbinder {
  private BalanceStateActivity target;

  private View btnDoneView;

  @UiThread
  public BalanceStateActivity_ViewBinding(BalanceStateActivity target) {
    // With no source given, the activity's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceStateActivity_ViewBinding(final BalanceStateActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar id is taken from the com.xsf.zxing R class imported here; the other ids use
    // com.velsanor.talk.R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.lin_stateView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.lin_stateView, "field 'lin_stateView'", LinearLayout.class);
    target.rel_prbView = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.rel_prbView, "field 'rel_prbView'", RelativeLayout.class);
    target.imgBusinessState = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_business_state, "field 'imgBusinessState'", ImageView.class);
    target.txtBusinessState = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_business_state, "field 'txtBusinessState'", TextView.class);
    target.txtBusinessMsg = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_business_msg, "field 'txtBusinessMsg'", TextView.class);
    target.txtBusinessAmount = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_business_amount, "field 'txtBusinessAmount'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_title, "field 'txtTitle'", TextView.class);
    // The button is first looked up as a plain View so that the same reference can be cast into
    // the field, kept for unbind and given the click listener.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_done, "field 'btnDone' and method 'onViewClicked'");
    target.btnDone = Utils.castView(view, com.velsanor.talk.R.id.btn_done, "field 'btnDone'", Button.class);
    // Kept so unbind can detach the listener after the activity's field has been cleared.
    btnDoneView = view;
    // The debouncing listener ignores rapid repeat taps, so onViewClicked, which posts an event
    // and finishes, normally runs once per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.txtMessage = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_message, "field 'txtMessage'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.img_advertisement = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_advertisement, "field 'img_advertisement'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceStateActivity target = this.target;
    // target doubles as the bound marker: once it is nulled, any further unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.lin_stateView = null;
    target.rel_prbView = null;
    target.imgBusinessState = null;
    target.txtBusinessState = null;
    target.txtBusinessMsg = null;
    target.txtBusinessAmount = null;
    target.txtTitle = null;
    target.btnDone = null;
    target.txtMessage = null;
    target.progressBar = null;
    target.img_advertisement = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
