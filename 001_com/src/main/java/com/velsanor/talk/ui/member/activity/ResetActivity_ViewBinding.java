/*
 * Binds ResetActivity's view fields to views found under a source view and sends clicks on the
 * reset button to target.onClick. unbind clears every bound field and the click listener, and it
 * may run only once.
 */
package com.velsanor.talk.ui.member.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ResetActivity_ViewBinding implements Unbinder {
  private ResetActivity target;

  /**
   * Holds the reset button so unbind can remove its listener after the target's fields have been
   * nulled.
   */
  private View view7f09017e;

  @UiThread
  public ResetActivity_ViewBinding(ResetActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetActivity_ViewBinding(final ResetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change that drops one of these ids fails at bind time.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImageView.class);
    target.ed_passeord_new = Utils.findRequiredViewAsType(source, R.id.ed_passeord_new, "field 'ed_passeord_new'", EditText.class);
    target.ed_passeord_renew = Utils.findRequiredViewAsType(source, R.id.ed_passeord_renew, "field 'ed_passeord_renew'", EditText.class);
    // The button is looked up once and then cast, because the same view serves as a field and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.bt_resetPsw, "field 'bt_resetPsw' and method 'onClick'");
    target.bt_resetPsw = Utils.castView(view, R.id.bt_resetPsw, "field 'bt_resetPsw'", Button.class);
    view7f09017e = view;
    // The debouncing listener ignores clicks that arrive right after one it has just handled,
    // which limits repeated reset requests from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'mToolbar'", MyToolbar.class);
    target.tv_cue = Utils.findRequiredViewAsType(source, R.id.tv_cue, "field 'tv_cue'", TextView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.rl_user = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_psw, "field 'mScrollView'", ScrollView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.ed_passeord_new = null;
    target.ed_passeord_renew = null;
    target.bt_resetPsw = null;
    target.mToolbar = null;
    target.tv_cue = null;
    target.tv_user = null;
    target.rl_user = null;
    target.mScrollView = null;
    target.mContent = null;

    view7f09017e.setOnClickListener(null);
    view7f09017e = null;
  }
}
