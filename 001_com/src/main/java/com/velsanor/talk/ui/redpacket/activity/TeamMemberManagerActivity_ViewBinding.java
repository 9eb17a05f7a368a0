/*
 * Looks up the activity's seven annotated views by id and assigns them to its fields, then nulls
 * them all on unbind.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.SideBar;

public class TeamMemberManagerActivity_ViewBinding implements Unbinder {
  private TeamMemberManagerActivity target;

  @UiThread
  public TeamMemberManagerActivity_ViewBinding(TeamMemberManagerActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamMemberManagerActivity_ViewBinding(TeamMemberManagerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the message names
    // the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.xsf.zxing.R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", ClearEditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.activitySelectMember = Utils.findRequiredViewAsType(source, R.id.activity_select_member, "field 'activitySelectMember'", LinearLayout.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamMemberManagerActivity target = this.target;
    // A second unbind fails, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbar = null;
    target.edtSearch = null;
    target.mRecyclerView = null;
    target.activitySelectMember = null;
    target.dialog = null;
    target.sideBar = null;
  }
}
