/*
 * Connects a ConversationFragment to its inflated view. The constructor finds the message list,
 * refresh layout, input panel, team notice views and background image by id and writes them into
 * the fragment's fields. The message list and the content layout also get touch listeners that
 * hand each event to the fragment's onTouch and return its result, so the fragment decides whether
 * the touch is consumed. Both touched views are kept here so unbind can detach those listeners as
 * well as null the fields. unbind may be called only once.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.InputPanel;
import com.netease.nim.uikit.session.helper.MsgBkImageView;

public class ConversationFragment_ViewBinding implements Unbinder {
    private ConversationFragment fragment;
    /**
     * These hold the views that carry the touch listeners; they are kept only so unbind can remove
     * those listeners.
     */
    private View msgRecyclerViewTarget;
    private View contentLayoutTarget;

    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public ConversationFragment_ViewBinding(final ConversationFragment fragment, View source) {
        this.fragment = fragment;

        // The message list is fetched as a plain View first because it is needed twice: once cast
        // into the typed field, and once kept in msgRecyclerViewTarget to carry the listener.
        View view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'msgRecyclerView' and method 'onTouch'");
        fragment.msgRecyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'msgRecyclerView'", RecyclerView.class);
        msgRecyclerViewTarget = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return fragment.onTouch(p0, p1);
            }
        });
        fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", LinearLayout.class);
        fragment.inputPanelFrameLayout = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanelFrameLayout'", InputPanel.class);
        fragment.invalid_team_tip = Utils.findRequiredViewAsType(source, R.id.invalid_team_tip, "field 'invalid_team_tip'", LinearLayout.class);
        fragment.invalid_team_text = Utils.findRequiredViewAsType(source, R.id.invalid_team_text, "field 'invalid_team_text'", TextView.class);
        fragment.txt_team_close_action = Utils.findRequiredViewAsType(source, R.id.txt_team_close_action, "field 'txt_team_close_action'", TextView.class);
        fragment.rvviewBk = Utils.findRequiredViewAsType(source, R.id.message_activity_background, "field 'rvviewBk'", MsgBkImageView.class);

        // The content layout has no field in the fragment; it is looked up only to attach the same
        // onTouch forwarding.
        view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onTouch'");
        contentLayoutTarget = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return fragment.onTouch(p0, p1);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ConversationFragment target = this.fragment;
        // Because fragment is nulled before any clearing, a repeated unbind throws here; the
        // listener removal below uses the views saved by the constructor.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.msgRecyclerView = null;
        target.swipeRefreshLayout = null;
        target.rootLinearLayout = null;
        target.inputPanelFrameLayout = null;
        target.invalid_team_tip = null;
        target.invalid_team_text = null;
        target.txt_team_close_action = null;
        target.rvviewBk = null;

        // Clearing the listener drops the anonymous class that captured the fragment, so after
        // unbind this view no longer reaches it.
        msgRecyclerViewTarget.setOnTouchListener(null);
        msgRecyclerViewTarget = null;

        contentLayoutTarget.setOnTouchListener(null);
        contentLayoutTarget = null;
    }
}
