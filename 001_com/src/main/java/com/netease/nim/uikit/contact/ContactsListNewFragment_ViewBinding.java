/*
 * ButterKnife binding that fills the fragment's shortcut RecyclerView, tab layout and view pager
 * fields from the inflated view by id, and nulls them on unbind.
 */
package com.netease.nim.uikit.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.tablayout.SlidingTabLayout;
import com.velsanor.talk.R;
import com.velsanor.talk.widget.NoScrollViewPager;

public class ContactsListNewFragment_ViewBinding implements Unbinder {
  private ContactsListNewFragment target;

  @UiThread
  public ContactsListNewFragment_ViewBinding(ContactsListNewFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is missing or the
    // view has another type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.sliding_tab_layout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'sliding_tab_layout'", SlidingTabLayout.class);
    target.mViewPager_fh = Utils.findRequiredViewAsType(source, R.id.mViewPager_fh, "field 'mViewPager_fh'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsListNewFragment target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.sliding_tab_layout = null;
    target.mViewPager_fh = null;
  }
}
