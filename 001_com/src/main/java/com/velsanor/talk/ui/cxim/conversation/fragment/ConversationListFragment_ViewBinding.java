/*
 * Connects a ConversationListFragment to its view. The constructor finds the conversation list,
 * empty-state layout and hint text, game strip and its list, push reminder banner with its text
 * and close button, and the multiport bar, and stores each in the fragment's matching field. Each
 * lookup requires the id to exist with the stated type, otherwise it throws. unbind nulls every
 * one of those fields so the fragment stops holding views, and it refuses a second call.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.google.android.material.appbar.AppBarLayout;

public class ConversationListFragment_ViewBinding implements Unbinder {
  private ConversationListFragment fragment;

  @UiThread
  public ConversationListFragment_ViewBinding(ConversationListFragment fragment, View source) {
    // The fragment is kept so unbind can later clear the same fields.
    this.fragment = fragment;

    fragment.recyclerView_conversation = Utils.findRequiredViewAsType(source, R.id.recyclerView_conversation, "field 'recyclerView_conversation'", RecyclerView.class);
    fragment.layout_noData = Utils.findRequiredViewAsType(source, R.id.layout_noData, "field 'layout_noData'", RelativeLayout.class);
    fragment.lin_game = Utils.findRequiredViewAsType(source, R.id.lin_game, "field 'lin_game'", AppBarLayout.class);
    fragment.mRecyclerView_home_game_list = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_home_game_list, "field 'mRecyclerView_home_game_list'", RecyclerView.class);
    fragment.rel_push_hint = Utils.findRequiredViewAsType(source, R.id.rel_push_hint, "field 'rel_push_hint'", RelativeLayout.class);
    fragment.btn_push_close = Utils.findRequiredViewAsType(source, R.id.btn_push_close, "field 'btn_push_close'", ImageView.class);
    fragment.txt_push_hint = Utils.findRequiredViewAsType(source, R.id.txt_push_hint, "field 'txt_push_hint'", TextView.class);
    // The field name differs from the layout id multiport_notify_bar; the lookup's error text uses
    // the field name.
    fragment.multiportBar = Utils.findRequiredViewAsType(source, R.id.multiport_notify_bar, "field 'multiportBar'", LinearLayout.class);
    fragment.message_list_empty_hint = Utils.findRequiredViewAsType(source, R.id.message_list_empty_hint, "field 'message_list_empty_hint'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ConversationListFragment target = this.fragment;
    // Nulling the reference before clearing means a second unbind throws here instead of repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.recyclerView_conversation = null;
    target.layout_noData = null;
    target.lin_game = null;
    target.mRecyclerView_home_game_list = null;
    target.rel_push_hint = null;
    target.btn_push_close = null;
    target.txt_push_hint = null;
    target.multiportBar = null;
    target.message_list_empty_hint = null;
  }
}
