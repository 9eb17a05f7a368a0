/*
 * Connects AddFriendActivity to its layout. It finds the toolbar and six clickable rows in the
 * given root, assigns them to the activity's fields, and forwards every row's click to the
 * activity's single onClick. The clickable views are also kept in this object's own fields so
 * unbind can detach their listeners after it has nulled the activity's fields. unbind may run only
 * once.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  /**
   * Kept separately from the target's fields because unbind nulls the target's fields before it
   * removes the listeners from these views.
   */
  private View searchClickView;
  private View codeClickView;
  private View saoClickView;
  private View mobileClickView;
  private View wechatClickView;
  private View contactsClickView;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view of another type fails here instead of leaving a null
    // field; the quoted text names the field in that error.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    View view;
    // Looked up as a plain View first so the same reference can both be cast into the field and
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.layoutSearch, "field 'layoutSearch'", RelativeLayout.class);
    searchClickView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, then calls onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Each remaining row repeats the same find, cast, keep and listen steps with its own id.
    view = Utils.findRequiredView(source, R.id.layoutCode, "field 'layoutCode' and method 'onClick'");
    target.layoutCode = Utils.castView(view, R.id.layoutCode, "field 'layoutCode'", LinearLayout.class);
    codeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSao, "field 'layoutSao' and method 'onClick'");
    target.layoutSao = Utils.castView(view, R.id.layoutSao, "field 'layoutSao'", LinearLayout.class);
    saoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMobile, "field 'layoutMobile' and method 'onClick'");
    target.layoutMobile = Utils.castView(view, R.id.layoutMobile, "field 'layoutMobile'", LinearLayout.class);
    mobileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutWechat, "field 'layoutWechat' and method 'onClick'");
    target.layoutWechat = Utils.castView(view, R.id.layoutWechat, "field 'layoutWechat'", LinearLayout.class);
    wechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The contacts-match row is bound last; its id is one of the six the activity's onClick
    // switches on.
    view = Utils.findRequiredView(source, R.id.lin_phone_contacts_match, "field 'lin_phone_contacts_match' and method 'onClick'");
    target.lin_phone_contacts_match = Utils.castView(view, R.id.lin_phone_contacts_match, "field 'lin_phone_contacts_match'", LinearLayout.class);
    contactsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // A second unbind finds target already null and throws, so an unbinder must be released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.layoutSearch = null;
    target.layoutCode = null;
    target.layoutSao = null;
    target.layoutMobile = null;
    target.layoutWechat = null;
    target.lin_phone_contacts_match = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    codeClickView.setOnClickListener(null);
    codeClickView = null;
    saoClickView.setOnClickListener(null);
    saoClickView = null;
    mobileClickView.setOnClickListener(null);
    mobileClickView = null;
    wechatClickView.setOnClickListener(null);
    wechatClickView = null;
    contactsClickView.setOnClickListener(null);
    contactsClickView = null;
  }
}
