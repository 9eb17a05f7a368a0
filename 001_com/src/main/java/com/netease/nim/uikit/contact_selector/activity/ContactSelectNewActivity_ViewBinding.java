/*
 * Binds the views in ContactSelectNewActivity's layout to the activity's fields, and clears them
 * again. The constructor looks up each required view by id under a root view and casts it to the
 * field's type; unbind nulls the same fields and drops the target, so each binding can be unbound
 * only once. Some ids resolve from the uikit R class and others from the app module's R class, so
 * the layout must carry ids from both.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.view.View;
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
import com.jalsaren.customize.siv.SImageView;

public class ContactSelectNewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null after that marks the binding as cleared.
   */
  private ContactSelectNewActivity target;

  @UiThread
  public ContactSelectNewActivity_ViewBinding(ContactSelectNewActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSelectNewActivity_ViewBinding(ContactSelectNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different type, so every view listed here must exist in the layout.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", ClearEditText.class);
    // This id, like dialog and sideBar below, comes from the app module's R class rather than
    // uikit's.
    target.recyclerview_select = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.recyclerview_select, "field 'recyclerview_select'", RecyclerView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.dialog = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.sImageView = Utils.findRequiredViewAsType(source, R.id.sImageView, "field 'sImageView'", SImageView.class);
    target.txt_selected_contact_hint = Utils.findRequiredViewAsType(source, R.id.txt_selected_contact_hint, "field 'txt_selected_contact_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSelectNewActivity target = this.target;
    // A second call finds the target already null and throws, rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to these views once the binding is
    // released.
    target.myToolbar = null;
    target.textTitle = null;
    target.edt_search = null;
    target.recyclerview_select = null;
    target.recyclerview = null;
    target.dialog = null;
    target.sideBar = null;
    target.sImageView = null;
    target.txt_selected_contact_hint = null;
  }
}
