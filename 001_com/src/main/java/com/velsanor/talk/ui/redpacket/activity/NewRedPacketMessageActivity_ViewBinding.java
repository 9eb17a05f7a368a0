/*
 * Binds the activity's three view fields by resource id and clears them again in unbind. The
 * one-argument constructor searches the activity window's decor view. findRequiredViewAsType is
 * used for each view, so a missing or mistyped view fails at bind time.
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

public class NewRedPacketMessageActivity_ViewBinding implements Unbinder {
    private NewRedPacketMessageActivity activity;

    @UiThread
    public NewRedPacketMessageActivity_ViewBinding(NewRedPacketMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewRedPacketMessageActivity_ViewBinding(NewRedPacketMessageActivity target, View source) {
        this.activity = target;

        target.rv_redpacket = Utils.findRequiredViewAsType(source, R.id.rv_redpacket, "field 'rv_redpacket'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'toolbar'", MyToolbar.class);
        target.rl_redpacket_back = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_back, "field 'rl_redpacket_back'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewRedPacketMessageActivity target = this.activity;
        // unbind may run only once: the activity reference is nulled on the first call, so a
        // second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.rv_redpacket = null;
        target.toolbar = null;
        target.rl_redpacket_back = null;
    }
}
