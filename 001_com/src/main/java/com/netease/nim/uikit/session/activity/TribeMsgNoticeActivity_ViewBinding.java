package com.netease.nim.uikit.session.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.listview.MessageListView;

public class TribeMsgNoticeActivity_ViewBinding implements Unbinder {
  private TribeMsgNoticeActivity target;

  @UiThread
  public TribeMsgNoticeActivity_ViewBinding(TribeMsgNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TribeMsgNoticeActivity_ViewBinding(TribeMsgNoticeActivity target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.messageListView, "field 'listView'", MessageListView.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.tab_new_msg_label, "field 'unreadNum'", TextView.class);
    target.team_invatation = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.team_invatation, "field 'team_invatation'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TribeMsgNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.listView = null;
    target.unreadNum = null;
    target.team_invatation = null;
  }
}
