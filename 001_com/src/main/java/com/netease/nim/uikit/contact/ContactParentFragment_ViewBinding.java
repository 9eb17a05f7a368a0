/*
 * ButterKnife binding that fills the fragment's tab layout and view pager fields from the inflated
 * view by id, and clears them again on unbind.
 */
package com.netease.nim.uikit.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.tablayout.SlidingTabLayout;
import com.velsanor.talk.R;
import com.velsanor.talk.widget.NoScrollViewPager;

public class ContactParentFragment_ViewBinding implements Unbinder {
  private ContactParentFragment target;

  @UiThread
  public ContactParentFragment_ViewBinding(ContactParentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type.
    target.sliding_tab_layout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'sliding_tab_layout'", SlidingTabLayout.class);
    target.mViewPager_fh = Utils.findRequiredViewAsType(source, R.id.mViewPager_fh, "field 'mViewPager_fh'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactParentFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sliding_tab_layout = null;
    target.mViewPager_fh = null;
  }
}
