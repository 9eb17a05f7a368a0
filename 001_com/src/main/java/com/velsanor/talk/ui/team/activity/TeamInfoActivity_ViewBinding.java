/*
 * Binds 36 views of a TeamInfoActivity into its fields and attaches click listeners to 15 views,
 * all of which forward to the activity's single onClick. Twelve of those clickable views are also
 * stored as activity fields; the other three are kept only in this binding. Every lookup is
 * required, so a missing id or a view of the wrong class makes the constructor throw before the
 * rest is bound. unbind nulls all 36 fields and removes all 15 listeners, and a second call
 * throws.
 */
package com.velsanor.talk.ui.team.activity;

import android.view.View;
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
import com.jalsaren.customize.siv.SImageView;

public class TeamInfoActivity_ViewBinding implements Unbinder {
  private TeamInfoActivity target;

  /**
   * These 15 fields mirror the clickable views one for one; unbind needs them because some
   * clickable views have no activity field and the activity's fields are nulled before the
   * listeners are removed.
   */
  private View btnShowMoreView;

  private View layoutNameView;

  private View layoutNickView;

  private View layoutCodeView;

  private View layoutNoticeView;

  private View layoutManageView;

  private View switchSaveView;

  private View layoutComplaintView;

  private View layoutClearView;

  private View layoutExitView;

  private View tvGroupFileView;

  private View tvGroupEssenceView;

  private View ibGroupFileView;

  private View ibGroupEssenceView;

  private View layoutTeamShareFileView;

  @UiThread
  public TeamInfoActivity_ViewBinding(TeamInfoActivity target) {
    // The single-argument form searches the whole window, so the activity's content view has to be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamInfoActivity_ViewBinding(final TeamInfoActivity target, View source) {
    this.target = target;

    // Lookups run in the order written; if one throws, the fields set before it stay assigned and
    // no later view is bound.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listPerson = Utils.findRequiredViewAsType(source, R.id.listPerson, "field 'listPerson'", RecyclerView.class);
    View view;
    // Each clickable view that also has a field is fetched once with findRequiredView and then
    // passed to castView, which checks its class; the same View goes into both the activity field
    // and the local one.
    view = Utils.findRequiredView(source, R.id.btnShowMore, "field 'btnShowMore' and method 'onClick'");
    target.btnShowMore = Utils.castView(view, R.id.btnShowMore, "field 'btnShowMore'", RelativeLayout.class);
    btnShowMoreView = view;
    // DebouncingOnClickListener passes a click to doClick and then ignores further clicks until
    // the main thread re-enables it, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain fields and clickable views are interleaved; only views handed to setOnClickListener
    // need a matching entry in unbind's listener section.
    target.share_file = Utils.findRequiredViewAsType(source, R.id.share_file, "field 'share_file'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutName, "field 'layoutName' and method 'onClick'");
    target.layoutName = Utils.castView(view, R.id.layoutName, "field 'layoutName'", RelativeLayout.class);
    layoutNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.teamIDText = Utils.findRequiredViewAsType(source, R.id.teamIDText, "field 'teamIDText'", TextView.class);
    target.txt_team_id = Utils.findRequiredViewAsType(source, R.id.txt_team_id, "field 'txt_team_id'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutNick, "field 'layoutNick' and method 'onClick'");
    target.layoutNick = Utils.castView(view, R.id.layoutNick, "field 'layoutNick'", RelativeLayout.class);
    layoutNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nickText = Utils.findRequiredViewAsType(source, R.id.nickText, "field 'nickText'", TextView.class);
    target.nickArrow = Utils.findRequiredViewAsType(source, R.id.nickArrow, "field 'nickArrow'", TextView.class);
    target.textNick = Utils.findRequiredViewAsType(source, R.id.textNick, "field 'textNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutCode, "field 'layoutCode' and method 'onClick'");
    target.layoutCode = Utils.castView(view, R.id.layoutCode, "field 'layoutCode'", RelativeLayout.class);
    layoutCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_qrcode = Utils.findRequiredViewAsType(source, R.id.tv_qrcode, "field 'tv_qrcode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutNotice, "field 'layoutNotice' and method 'onClick'");
    target.layoutNotice = Utils.castView(view, R.id.layoutNotice, "field 'layoutNotice'", RelativeLayout.class);
    layoutNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    target.textNotice = Utils.findRequiredViewAsType(source, R.id.textNotice, "field 'textNotice'", TextView.class);
    target.textNoticeInfo = Utils.findRequiredViewAsType(source, R.id.textNoticeInfo, "field 'textNoticeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutManage, "field 'layoutManage' and method 'onClick'");
    target.layoutManage = Utils.castView(view, R.id.layoutManage, "field 'layoutManage'", RelativeLayout.class);
    layoutManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_manger = Utils.findRequiredViewAsType(source, R.id.tv_manger, "field 'tv_manger'", TextView.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
    // switchTop, switchDisturb and switchBurn are stored as fields only and get no listener here;
    // switchSave is the one switch wired to onClick.
    target.switchTop = Utils.findRequiredViewAsType(source, R.id.switchTop, "field 'switchTop'", SwitchCompat.class);
    target.switchDisturb = Utils.findRequiredViewAsType(source, R.id.switchDisturb, "field 'switchDisturb'", SwitchCompat.class);
    target.switchBurn = Utils.findRequiredViewAsType(source, R.id.switchBurn, "field 'switchBurn'", SwitchCompat.class);
    // Cast to SwitchCompat rather than RelativeLayout; castView throws if the layout puts a
    // different class under this id.
    view = Utils.findRequiredView(source, R.id.switchSave, "field 'switchSave' and method 'onClick'");
    target.switchSave = Utils.castView(view, R.id.switchSave, "field 'switchSave'", SwitchCompat.class);
    switchSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutComplaint, "field 'layoutComplaint' and method 'onClick'");
    target.layoutComplaint = Utils.castView(view, R.id.layoutComplaint, "field 'layoutComplaint'", RelativeLayout.class);
    layoutComplaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutClear, "field 'layoutClear' and method 'onClick'");
    target.layoutClear = Utils.castView(view, R.id.layoutClear, "field 'layoutClear'", RelativeLayout.class);
    layoutClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutExit, "field 'layoutExit' and method 'onClick'");
    target.layoutExit = Utils.castView(view, R.id.layoutExit, "field 'layoutExit'", RelativeLayout.class);
    layoutExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textExit = Utils.findRequiredViewAsType(source, R.id.textExit, "field 'textExit'", TextView.class);
    target.sImageView = Utils.findRequiredViewAsType(source, R.id.sImageView, "field 'sImageView'", SImageView.class);
    target.listFile = Utils.findRequiredViewAsType(source, R.id.listFile, "field 'listFile'", RecyclerView.class);
    target.ll_group_file = Utils.findRequiredViewAsType(source, R.id.ll_group_file, "field 'll_group_file'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_group_file, "field 'tv_group_file' and method 'onClick'");
    target.tv_group_file = Utils.castView(view, R.id.tv_group_file, "field 'tv_group_file'", TextView.class);
    tvGroupFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_essence, "field 'tv_group_essence' and method 'onClick'");
    target.tv_group_essence = Utils.castView(view, R.id.tv_group_essence, "field 'tv_group_essence'", TextView.class);
    tvGroupEssenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ib_group_file, ib_group_essence and layoutTeamShareFile are bound for clicks only, so their
    // views live just in this binding's fields.
    view = Utils.findRequiredView(source, R.id.ib_group_file, "method 'onClick'");
    ibGroupFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click in this activity arrives at the same onClick(v), so adding a new clickable
        // view means handling its id there as well.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_group_essence, "method 'onClick'");
    ibGroupEssenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTeamShareFile, "method 'onClick'");
    layoutTeamShareFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamInfoActivity target = this.target;
    // A binding can be cleared only once; the null check on the saved target enforces that before
    // any field changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the activity drop its references to the view tree; after this
    // any use of these fields in the activity gets null.
    target.myToolbar = null;
    target.title = null;
    target.listPerson = null;
    target.btnShowMore = null;
    target.share_file = null;
    target.layoutName = null;
    target.nameText = null;
    target.textName = null;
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
    target.tv_app = null;
    target.switchTop = null;
    target.switchDisturb = null;
    target.switchBurn = null;
    target.switchSave = null;
    target.layoutComplaint = null;
    target.layoutClear = null;
    target.layoutExit = null;
    target.textExit = null;
    target.sImageView = null;
    target.listFile = null;
    target.ll_group_file = null;
    target.tv_group_file = null;
    target.tv_group_essence = null;

    // Each anonymous listener captures the final target, so it must be removed or the view keeps
    // the activity reachable after unbind.
    btnShowMoreView.setOnClickListener(null);
    btnShowMoreView = null;
    layoutNameView.setOnClickListener(null);
    layoutNameView = null;
    layoutNickView.setOnClickListener(null);
    layoutNickView = null;
    layoutCodeView.setOnClickListener(null);
    layoutCodeView = null;
    layoutNoticeView.setOnClickListener(null);
    layoutNoticeView = null;
    layoutManageView.setOnClickListener(null);
    layoutManageView = null;
    switchSaveView.setOnClickListener(null);
    switchSaveView = null;
    layoutComplaintView.setOnClickListener(null);
    layoutComplaintView = null;
    layoutClearView.setOnClickListener(null);
    layoutClearView = null;
    layoutExitView.setOnClickListener(null);
    layoutExitView = null;
    tvGroupFileView.setOnClickListener(null);
    tvGroupFileView = null;
    tvGroupEssenceView.setOnClickListener(null);
    tvGroupEssenceView = null;
    ibGroupFileView.setOnClickListener(null);
    ibGroupFileView = null;
    ibGroupEssenceView.setOnClickListener(null);
    ibGroupEssenceView = null;
    // The last of the 15 listener views; adding a clickable view to the constructor without
    // clearing it here leaves its listener attached.
    layoutTeamShareFileView.setOnClickListener(null);
    layoutTeamShareFileView = null;
  }
}
