/*
 * Binds the team info screen's views into fields of the activity. These include the member and
 * file lists, the rows for name, team id, nickname, QR code, notice, management, chat history
 * search, complaint, chat background, clearing and exiting, and four switches. All lookups happen
 * in the constructor against one root view, and unbind nulls the same fields. No listeners are
 * attached here. A new bound field needs both a lookup in the constructor and a matching null in
 * unbind.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.jalsaren.customize.siv.SImageView;

public class TeamInfoNewActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null so a repeated unbind can be detected.
   */
  private TeamInfoNewActivity target;

  @UiThread
  public TeamInfoNewActivity_ViewBinding(TeamInfoNewActivity target) {
    // Uses the activity's window decor as the root, which finds the views only once the content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The two-argument form lets a caller bind against another root view that holds the same ids.
   */
  @UiThread
  public TeamInfoNewActivity_ViewBinding(TeamInfoNewActivity target, View source) {
    this.target = target;

    // Every lookup is required. A missing id, or a view of another type than the field, throws
    // with the quoted field name in the message, and binding stops at that field.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Only finds the RecyclerView; this binding sets no layout manager or adapter on it.
    target.listPerson = Utils.findRequiredViewAsType(source, R.id.listPerson, "field 'listPerson'", RecyclerView.class);
    // Several rows are bound as RelativeLayout, so the layout must declare them with that type or
    // the type check fails.
    target.btnShowMore = Utils.findRequiredViewAsType(source, R.id.btnShowMore, "field 'btnShowMore'", RelativeLayout.class);
    target.share_file = Utils.findRequiredViewAsType(source, R.id.share_file, "field 'share_file'", TextView.class);
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.layoutName, "field 'layoutName'", RelativeLayout.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.layoutTeamID = Utils.findRequiredViewAsType(source, R.id.layoutTeamID, "field 'layoutTeamID'", RelativeLayout.class);
    target.teamIDText = Utils.findRequiredViewAsType(source, R.id.teamIDText, "field 'teamIDText'", TextView.class);
    target.txt_team_id = Utils.findRequiredViewAsType(source, R.id.txt_team_id, "field 'txt_team_id'", TextView.class);
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layoutNick, "field 'layoutNick'", RelativeLayout.class);
    target.nickText = Utils.findRequiredViewAsType(source, R.id.nickText, "field 'nickText'", TextView.class);
    target.nickArrow = Utils.findRequiredViewAsType(source, R.id.nickArrow, "field 'nickArrow'", TextView.class);
    target.textNick = Utils.findRequiredViewAsType(source, R.id.textNick, "field 'textNick'", TextView.class);
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layoutCode, "field 'layoutCode'", RelativeLayout.class);
    target.tv_qrcode = Utils.findRequiredViewAsType(source, R.id.tv_qrcode, "field 'tv_qrcode'", TextView.class);
    target.layoutNotice = Utils.findRequiredViewAsType(source, R.id.layoutNotice, "field 'layoutNotice'", RelativeLayout.class);
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    target.textNotice = Utils.findRequiredViewAsType(source, R.id.textNotice, "field 'textNotice'", TextView.class);
    target.textNoticeInfo = Utils.findRequiredViewAsType(source, R.id.textNoticeInfo, "field 'textNoticeInfo'", TextView.class);
    target.layoutManage = Utils.findRequiredViewAsType(source, R.id.layoutManage, "field 'layoutManage'", RelativeLayout.class);
    target.tv_manger = Utils.findRequiredViewAsType(source, R.id.tv_manger, "field 'tv_manger'", TextView.class);
    target.layoutSearchChatHistory = Utils.findRequiredViewAsType(source, R.id.layoutSearchChatHistory, "field 'layoutSearchChatHistory'", RelativeLayout.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
    // The four switches are bound, but this class sets no toggle listeners on them.
    target.switchTop = Utils.findRequiredViewAsType(source, R.id.switchTop, "field 'switchTop'", SwitchCompat.class);
    target.switchDisturb = Utils.findRequiredViewAsType(source, R.id.switchDisturb, "field 'switchDisturb'", SwitchCompat.class);
    target.switchBurn = Utils.findRequiredViewAsType(source, R.id.switchBurn, "field 'switchBurn'", SwitchCompat.class);
    target.switchSave = Utils.findRequiredViewAsType(source, R.id.switchSave, "field 'switchSave'", SwitchCompat.class);
    target.layoutComplaint = Utils.findRequiredViewAsType(source, R.id.layoutComplaint, "field 'layoutComplaint'", RelativeLayout.class);
    target.layout_chat_background = Utils.findRequiredViewAsType(source, R.id.layout_chat_background, "field 'layout_chat_background'", RelativeLayout.class);
    target.layoutClear = Utils.findRequiredViewAsType(source, R.id.layoutClear, "field 'layoutClear'", RelativeLayout.class);
    target.layoutExit = Utils.findRequiredViewAsType(source, R.id.layoutExit, "field 'layoutExit'", RelativeLayout.class);
    target.textExit = Utils.findRequiredViewAsType(source, R.id.textExit, "field 'textExit'", TextView.class);
    // Only the view's type, SImageView, is checked here.
    target.sImageView = Utils.findRequiredViewAsType(source, R.id.sImageView, "field 'sImageView'", SImageView.class);
    target.listFile = Utils.findRequiredViewAsType(source, R.id.listFile, "field 'listFile'", RecyclerView.class);
    target.ll_group_file = Utils.findRequiredViewAsType(source, R.id.ll_group_file, "field 'll_group_file'", LinearLayout.class);
    target.tv_group_file = Utils.findRequiredViewAsType(source, R.id.tv_group_file, "field 'tv_group_file'", TextView.class);
    target.tv_group_essence = Utils.findRequiredViewAsType(source, R.id.tv_group_essence, "field 'tv_group_essence'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamInfoNewActivity target = this.target;
    // A second unbind throws IllegalStateException rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first releases the activity from this binding object.
    this.target = null;

    // Nulling each field drops the activity's references to its views, so the views of a destroyed
    // screen are not kept alive through these fields.
    target.myToolbar = null;
    target.title = null;
    target.listPerson = null;
    target.btnShowMore = null;
    target.share_file = null;
    target.layoutName = null;
    target.nameText = null;
    target.textName = null;
    target.layoutTeamID = null;
    target.teamIDText = null;
    target.txt_team_id = null;
    target.layoutNick = null;
    target.nickText = null;
    target.nickArrow = null;
    target.textNick = null;
    target.layoutCode = null;
    target.tv_qrcode = null;
    target.layoutNotice = null;
    target.tv_notice = null;
    target.textNotice = null;
    target.textNoticeInfo = null;
    target.layoutManage = null;
    target.tv_manger = null;
    target.layoutSearchChatHistory = null;
    target.tv_app = null;
    target.switchTop = null;
    target.switchDisturb = null;
    target.switchBurn = null;
    target.switchSave = null;
    target.layoutComplaint = null;
    target.layout_chat_background = null;
    target.layoutClear = null;
    target.layoutExit = null;
    target.textExit = null;
    target.sImageView = null;
    target.listFile = null;
    target.ll_group_file = null;
    target.tv_group_file = null;
    target.tv_group_essence = null;
  }
}
