/*
 * Finds 21 views of a TeamManageActivity by resource id and assigns them to the activity's fields:
 * a toolbar, switches, hint and label texts, a layout and two buttons. No listeners are attached,
 * so, unlike the other bindings, this one keeps no View references of its own and its
 * constructor's target parameter is not final. unbind nulls the same 21 fields, and calling it a
 * second time throws IllegalStateException.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class TeamManageActivity_ViewBinding implements Unbinder {
  /**
   * The only state this binding holds; once unbind clears it the binding cannot be reused.
   */
  private TeamManageActivity target;

  @UiThread
  public TeamManageActivity_ViewBinding(TeamManageActivity target) {
    // The decor view is the search root, so setContentView must have run before this constructor
    // or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamManageActivity_ViewBinding(TeamManageActivity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.tv_protect_mode = Utils.findRequiredViewAsType(source, R.id.tv_protect_mode, "field 'tv_protect_mode'", TextView.class);
    // Lookup goes by R.id.switch_protected_mode; the field name switchProtectedMode only shows up
    // in the error text if the view is missing.
    target.switchProtectedMode = Utils.findRequiredViewAsType(source, R.id.switch_protected_mode, "field 'switchProtectedMode'", SwitchCompat.class);
    target.txtProtectedMode = Utils.findRequiredViewAsType(source, R.id.txt_protected_mode, "field 'txtProtectedMode'", TextView.class);
    target.relQrcodeSwitch = Utils.findRequiredViewAsType(source, R.id.rel_qrcode_switch, "field 'relQrcodeSwitch'", RelativeLayout.class);
    target.tv_scan_qrcode = Utils.findRequiredViewAsType(source, R.id.tv_scan_qrcode, "field 'tv_scan_qrcode'", TextView.class);
    // Each switch is paired with the text views around it only by field; this binding does not
    // connect their states, so any toggle handling has to be set up by the activity itself.
    target.switchCode = Utils.findRequiredViewAsType(source, R.id.switchCode, "field 'switchCode'", SwitchCompat.class);
    target.txtQrcodeSwitchHint = Utils.findRequiredViewAsType(source, R.id.txt_qrcode_switch_hint, "field 'txtQrcodeSwitchHint'", TextView.class);
    target.tv_share_file = Utils.findRequiredViewAsType(source, R.id.tv_share_file, "field 'tv_share_file'", TextView.class);
    target.switchFile = Utils.findRequiredViewAsType(source, R.id.switchFile, "field 'switchFile'", SwitchCompat.class);
    target.txt_file_switch_hint = Utils.findRequiredViewAsType(source, R.id.txt_file_switch_hint, "field 'txt_file_switch_hint'", TextView.class);
    target.tv_set_essence = Utils.findRequiredViewAsType(source, R.id.tv_set_essence, "field 'tv_set_essence'", TextView.class);
    target.switchEssence = Utils.findRequiredViewAsType(source, R.id.switchEssence, "field 'switchEssence'", SwitchCompat.class);
    target.txt_essence_switch_hint = Utils.findRequiredViewAsType(source, R.id.txt_essence_switch_hint, "field 'txt_essence_switch_hint'", TextView.class);
    target.tv_set_name = Utils.findRequiredViewAsType(source, R.id.tv_set_name, "field 'tv_set_name'", TextView.class);
    target.switch_set_nickName = Utils.findRequiredViewAsType(source, R.id.switch_set_nickName, "field 'switch_set_nickName'", SwitchCompat.class);
    target.txt_nick_name_hint = Utils.findRequiredViewAsType(source, R.id.txt_nick_name_hint, "field 'txt_nick_name_hint'", TextView.class);
    target.switch_all_banned = Utils.findRequiredViewAsType(source, R.id.switch_all_banned, "field 'switch_all_banned'", SwitchCompat.class);
    target.tv_all_banned = Utils.findRequiredViewAsType(source, R.id.tv_all_banned, "field 'tv_all_banned'", TextView.class);
    // Both buttons are bound as fields without click handlers, so their listeners, if any, are not
    // removed by unbind.
    target.btnManagerAssignment = Utils.findRequiredViewAsType(source, R.id.btn_manager_assignment, "field 'btnManagerAssignment'", Button.class);
    target.btn_set_team_manager = Utils.findRequiredViewAsType(source, R.id.btn_set_team_manager, "field 'btn_set_team_manager'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamManageActivity target = this.target;
    // The saved local copy lets the fields be cleared after this.target is already null, which is
    // what marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The order below matches the constructor; every field set there must be nulled here, or the
    // activity keeps that view after unbind.
    target.myToolbar = null;
    target.tv_protect_mode = null;
    target.switchProtectedMode = null;
    target.txtProtectedMode = null;
    target.relQrcodeSwitch = null;
    target.tv_scan_qrcode = null;
    target.switchCode = null;
    target.txtQrcodeSwitchHint = null;
    target.tv_share_file = null;
    target.switchFile = null;
    target.txt_file_switch_hint = null;
    target.tv_set_essence = null;
    target.switchEssence = null;
    target.txt_essence_switch_hint = null;
    target.tv_set_name = null;
    target.switch_set_nickName = null;
    target.txt_nick_name_hint = null;
    target.switch_all_banned = null;
    target.tv_all_banned = null;
    target.btnManagerAssignment = null;
    target.btn_set_team_manager = null;
  }
}
