/*
 * Fills UserDataActivity's view fields from the views under a root and routes taps on ten of them
 * to the activity's single onClick(View), acting as a ButterKnife Unbinder. The constructor looks
 * each view up by id in a fixed order. For a view that is both a field and a tap target, it finds
 * the view once, casts it into the field, saves it in a private view field and attaches a
 * debouncing listener. unbind nulls every activity field, then detaches and drops the saved views,
 * and throws if the bindings were already cleared.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class UserDataActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses that as its sign that the bindings are gone.
   */
  private UserDataActivity target;

  /**
   * The private view fields keep the tap targets apart from the activity's fields. This lets
   * unbind still reach them to remove listeners after it has nulled the activity's references.
   */
  private View viewLayoutRemark;

  private View viewLayoutTeamSame;

  private View viewLayoutSend;

  private View viewLayoutDelete;

  private View viewBtnSwitch;

  private View viewBtnAgree;

  private View viewLayoutTeamNick;

  private View viewRelCxFriendCircle;

  private View viewTxtVirtualOperator;

  private View viewLayoutBanDelete;

  @UiThread
  public UserDataActivity_ViewBinding(UserDataActivity target) {
    // With no explicit root, the lookups search the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDataActivity_ViewBinding(final UserDataActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or the view has another type, which stops
    // the constructor and leaves the later fields unset.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layoutAll, "field 'layoutAll'", LinearLayout.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layoutHead, "field 'layoutHead'", LinearLayout.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", HeadImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.layoutFrom = Utils.findRequiredViewAsType(source, R.id.layoutFrom, "field 'layoutFrom'", RelativeLayout.class);
    target.txt_team_type = Utils.findRequiredViewAsType(source, R.id.txt_team_type, "field 'txt_team_type'", TextView.class);
    // One lookup serves the field, the saved reference and the listener; castView only checks the
    // type of the view already found.
    view = Utils.findRequiredView(source, R.id.layoutRemark, "field 'layoutRemark' and method 'onClick'");
    target.layoutRemark = Utils.castView(view, R.id.layoutRemark, "field 'layoutRemark'", RelativeLayout.class);
    viewLayoutRemark = view;
    // Every listener forwards to the same onClick, so the activity has to tell the ten views apart
    // by id. The debouncing listener drops a tap that arrives before an earlier tap on any
    // debounced view has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textRemark = Utils.findRequiredViewAsType(source, R.id.textRemark, "field 'textRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_team_same, "field 'layout_team_same' and method 'onClick'");
    target.layout_team_same = Utils.castView(view, R.id.layout_team_same, "field 'layout_team_same'", RelativeLayout.class);
    viewLayoutTeamSame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutData = Utils.findRequiredViewAsType(source, R.id.layoutData, "field 'layoutData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutSend, "field 'layoutSend' and method 'onClick'");
    target.layoutSend = Utils.castView(view, R.id.layoutSend, "field 'layoutSend'", RelativeLayout.class);
    viewLayoutSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutBlack = Utils.findRequiredViewAsType(source, R.id.layoutBlack, "field 'layoutBlack'", RelativeLayout.class);
    // switchBlack is bound without a listener here.
    target.switchBlack = Utils.findRequiredViewAsType(source, R.id.switchBlack, "field 'switchBlack'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.layoutDelete, "field 'layoutDelete' and method 'onClick'");
    target.layoutDelete = Utils.castView(view, R.id.layoutDelete, "field 'layoutDelete'", RelativeLayout.class);
    viewLayoutDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textBlack = Utils.findRequiredViewAsType(source, R.id.textBlack, "field 'textBlack'", TextView.class);
    // btnSwitch is a TextView tap target, bound and wired the same way as the layouts.
    view = Utils.findRequiredView(source, R.id.btnSwitch, "field 'btnSwitch' and method 'onClick'");
    target.btnSwitch = Utils.castView(view, R.id.btnSwitch, "field 'btnSwitch'", TextView.class);
    viewBtnSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imageGender is looked up as a TextView, so the layout must put a TextView at this id for the
    // cast to succeed.
    target.imageGender = Utils.findRequiredViewAsType(source, R.id.imageGender, "field 'imageGender'", TextView.class);
    target.textNick = Utils.findRequiredViewAsType(source, R.id.textNick, "field 'textNick'", TextView.class);
    target.textCxy = Utils.findRequiredViewAsType(source, R.id.textCxy, "field 'textCxy'", TextView.class);
    target.textCity = Utils.findRequiredViewAsType(source, R.id.textCity, "field 'textCity'", TextView.class);
    // The id is btn_agree while the field is btnAgree, so searching for one spelling will not find
    // the other.
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'onClick'");
    target.btnAgree = Utils.castView(view, R.id.btn_agree, "field 'btnAgree'", TextView.class);
    viewBtnAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_star_target = Utils.findRequiredViewAsType(source, R.id.img_star_target, "field 'img_star_target'", ImageView.class);
    target.layoutArea = Utils.findRequiredViewAsType(source, R.id.layoutArea, "field 'layoutArea'", RelativeLayout.class);
    // The same applies here: the ids txt_set_star and switch_set_star map to txtSetStar and
    // switchSetStar, and neither view gets a listener.
    target.txtSetStar = Utils.findRequiredViewAsType(source, R.id.txt_set_star, "field 'txtSetStar'", TextView.class);
    target.switchSetStar = Utils.findRequiredViewAsType(source, R.id.switch_set_star, "field 'switchSetStar'", SwitchCompat.class);
    target.layoutSetStar = Utils.findRequiredViewAsType(source, R.id.layoutSetStar, "field 'layoutSetStar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_team_nick, "field 'layout_team_nick' and method 'onClick'");
    target.layout_team_nick = Utils.castView(view, R.id.layout_team_nick, "field 'layout_team_nick'", RelativeLayout.class);
    viewLayoutTeamNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are bound for display only, with no listeners.
    target.iv_certification = Utils.findRequiredViewAsType(source, R.id.iv_certification, "field 'iv_certification'", ImageView.class);
    target.rel_jion_mode = Utils.findRequiredViewAsType(source, R.id.rel_jion_mode, "field 'rel_jion_mode'", RelativeLayout.class);
    target.txt_jion_mode = Utils.findRequiredViewAsType(source, R.id.txt_jion_mode, "field 'txt_jion_mode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_cx_friend_circle, "field 'rel_cx_friend_circle' and method 'onClick'");
    target.rel_cx_friend_circle = Utils.castView(view, R.id.rel_cx_friend_circle, "field 'rel_cx_friend_circle'", RelativeLayout.class);
    viewRelCxFriendCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The RecyclerView is only bound here; no adapter or layout manager is set on it.
    target.mRecyclerView_friend_circle = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_friend_circle, "field 'mRecyclerView_friend_circle'", RecyclerView.class);
    // The four frl_line_ ids are bound as FrameLayout into camel-case fields whose spelling
    // differs from the ids.
    target.frlLineCxFriendCircle = Utils.findRequiredViewAsType(source, R.id.frl_line_cx_friend_circle, "field 'frlLineCxFriendCircle'", FrameLayout.class);
    target.frlLineSend = Utils.findRequiredViewAsType(source, R.id.frl_line_send, "field 'frlLineSend'", FrameLayout.class);
    target.frlLineSetstar = Utils.findRequiredViewAsType(source, R.id.frl_line_setstar, "field 'frlLineSetstar'", FrameLayout.class);
    target.frlLineBlack = Utils.findRequiredViewAsType(source, R.id.frl_line_black, "field 'frlLineBlack'", FrameLayout.class);
    // txt_virtual_operator is the third TextView tap target, after btnSwitch and btnAgree.
    view = Utils.findRequiredView(source, R.id.txt_virtual_operator, "field 'txt_virtual_operator' and method 'onClick'");
    target.txt_virtual_operator = Utils.castView(view, R.id.txt_virtual_operator, "field 'txt_virtual_operator'", TextView.class);
    viewTxtVirtualOperator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_ban and tv_ban are bound without listeners.
    target.iv_ban = Utils.findRequiredViewAsType(source, R.id.iv_ban, "field 'iv_ban'", ImageView.class);
    target.tv_ban = Utils.findRequiredViewAsType(source, R.id.tv_ban, "field 'tv_ban'", TextView.class);
    // layoutBanDelete is the last of the ten tap targets; its view is saved in viewLayoutBanDelete
    // for unbind.
    view = Utils.findRequiredView(source, R.id.layoutBanDelete, "field 'layoutBanDelete' and method 'onClick'");
    target.layoutBanDelete = Utils.castView(view, R.id.layoutBanDelete, "field 'layoutBanDelete'", RelativeLayout.class);
    viewLayoutBanDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last lookup, so a failure at any earlier one leaves this field null.
    target.tv_same_team_count = Utils.findRequiredViewAsType(source, R.id.tv_same_team_count, "field 'tv_same_team_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataActivity target = this.target;
    // A second call throws rather than doing nothing, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any later call.
    this.target = null;

    // Drops every view reference in the activity so the destroyed layout can be collected;
    // activity code that runs after unbind finds these fields null.
    target.myToolbar = null;
    target.layoutAll = null;
    target.layoutHead = null;
    target.headImage = null;
    target.textName = null;
    target.layoutFrom = null;
    target.txt_team_type = null;
    target.layoutRemark = null;
    target.textRemark = null;
    target.layout_team_same = null;
    target.layoutData = null;
    target.layoutSend = null;
    target.layoutBlack = null;
    target.switchBlack = null;
    target.layoutDelete = null;
    target.textBlack = null;
    target.btnSwitch = null;
    target.imageGender = null;
    target.textNick = null;
    target.textCxy = null;
    target.textCity = null;
    target.btnAgree = null;
    target.img_star_target = null;
    target.layoutArea = null;
    target.txtSetStar = null;
    target.switchSetStar = null;
    target.layoutSetStar = null;
    target.layout_team_nick = null;
    target.iv_certification = null;
    target.rel_jion_mode = null;
    target.txt_jion_mode = null;
    target.rel_cx_friend_circle = null;
    target.mRecyclerView_friend_circle = null;
    target.frlLineCxFriendCircle = null;
    target.frlLineSend = null;
    target.frlLineSetstar = null;
    target.frlLineBlack = null;
    target.txt_virtual_operator = null;
    target.iv_ban = null;
    target.tv_ban = null;
    target.layoutBanDelete = null;
    target.tv_same_team_count = null;

    // Listeners are removed through the saved views because the activity's fields are already null
    // at this point. Removing them also frees each anonymous listener's hold on the activity.
    viewLayoutRemark.setOnClickListener(null);
    viewLayoutRemark = null;
    viewLayoutTeamSame.setOnClickListener(null);
    viewLayoutTeamSame = null;
    viewLayoutSend.setOnClickListener(null);
    viewLayoutSend = null;
    viewLayoutDelete.setOnClickListener(null);
    viewLayoutDelete = null;
    viewBtnSwitch.setOnClickListener(null);
    viewBtnSwitch = null;
    viewBtnAgree.setOnClickListener(null);
    viewBtnAgree = null;
    viewLayoutTeamNick.setOnClickListener(null);
    viewLayoutTeamNick = null;
    viewRelCxFriendCircle.setOnClickListener(null);
    viewRelCxFriendCircle = null;
    viewTxtVirtualOperator.setOnClickListener(null);
    viewTxtVirtualOperator = null;
    viewLayoutBanDelete.setOnClickListener(null);
    viewLayoutBanDelete = null;
  }
}
