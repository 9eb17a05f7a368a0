/*
 * Connects the activity's annotated view fields to the views in its layout and clears them again
 * on unbind. The constructor looks up each view by id in the given root and stores it in the
 * matching field. unbind resets those fields to null and may be called only once per binding.
 */
package com.netease.nim.uikit.contact.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.SideBar;
import com.netease.nim.uikit.R;

public class AddressSelectNewActivity_ViewBinding implements Unbinder {
  private AddressSelectNewActivity target;

  @UiThread
  public AddressSelectNewActivity_ViewBinding(AddressSelectNewActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressSelectNewActivity_ViewBinding(AddressSelectNewActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the view is missing or has a different type; the quoted field
    // name appears in that error.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", ClearEditText.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.dialog = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'bottomPanel'", LinearLayout.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'btnSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectNewActivity target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.myToolbar = null;
    target.textTitle = null;
    target.edt_search = null;
    target.recyclerview = null;
    target.dialog = null;
    target.sideBar = null;
    target.bottomPanel = null;
    target.btnSelect = null;
  }
}
