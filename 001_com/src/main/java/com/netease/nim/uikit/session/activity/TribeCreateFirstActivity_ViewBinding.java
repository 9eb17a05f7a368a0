/*
 * Binds the first creation screen's fields to views under a root view and forwards clicks on the
 * next button to the activity's onClick; unbind reverses both. The button is also kept in
 * viewBtnNext so its listener can still be removed after the activity's fields have been nulled.
 */
package com.netease.nim.uikit.session.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;

public class TribeCreateFirstActivity_ViewBinding implements Unbinder {
  private TribeCreateFirstActivity target;

  private View viewBtnNext;

  @UiThread
  public TribeCreateFirstActivity_ViewBinding(TribeCreateFirstActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeCreateFirstActivity_ViewBinding(final TribeCreateFirstActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field name if the id is absent or the view has another
    // type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.actions_page_indicator = Utils.findRequiredViewAsType(source, R.id.actions_page_indicator, "field 'actions_page_indicator'", LinearLayout.class);
    target.ll_privacy_container = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.ll_privacy_container, "field 'll_privacy_container'", LinearLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tv_agree = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.tv_agree, "field 'tv_agree'", TextView.class);
    // btn_next is fetched once as a plain View so the same reference can be cast into the field,
    // stored in viewBtnNext and given the click listener.
    view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = Utils.castView(view, com.velsanor.talk.R.id.btn_next, "field 'btn_next'", Button.class);
    viewBtnNext = view;
    // DebouncingOnClickListener ignores taps that follow one it has just handled until it
    // re-enables itself, so a quick double tap reaches onClick once.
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
    TribeCreateFirstActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.viewPager = null;
    target.actions_page_indicator = null;
    target.ll_privacy_container = null;
    target.checkbox = null;
    target.tv_agree = null;
    target.btn_next = null;

    // Detaching the listener stops the button from calling back into an activity whose bindings
    // are gone.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
