/*
 * Binds RedPacketMessageActivity's three view fields by looking up required ids in the decor view
 * or a given source view, each cast to its declared type. unbind() nulls those fields and drops
 * the stored activity.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class RedPacketMessageActivity_ViewBinding implements Unbinder {
    private RedPacketMessageActivity activity;

    @UiThread
    public RedPacketMessageActivity_ViewBinding(RedPacketMessageActivity target) {
        // The single-argument form searches the activity's window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedPacketMessageActivity_ViewBinding(RedPacketMessageActivity target, View source) {
        this.activity = target;
        target.rv_redpacket = Utils.findRequiredViewAsType(source, R.id.rv_redpacket, "field 'rv_redpacket'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'toolbar'", MyToolbar.class);
        target.rl_redpacket_back = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_back,
                "field 'rl_redpacket_back'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedPacketMessageActivity target = this.activity;
        // The activity reference being null marks a second unbind, which throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.rv_redpacket = null;
        target.toolbar = null;
        target.rl_redpacket_back = null;
    }
}
