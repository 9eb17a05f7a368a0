/*
 * Binds the three views marked with @BindView in SxyRedPacketMessageActivity to their layout ids,
 * and sets those fields back to null on unbind.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.velsanor.talk.widget.MyToolbar;

public class SxyRedPacketMessageActivity_ViewBinding implements Unbinder {
    private SxyRedPacketMessageActivity target;

    @UiThread
    public SxyRedPacketMessageActivity_ViewBinding(SxyRedPacketMessageActivity target) {
        // Looks the views up in the window's decor view, so the activity's layout must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SxyRedPacketMessageActivity_ViewBinding(SxyRedPacketMessageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // field description is used in the error message.
        target.rv_redpacket = Utils.findRequiredViewAsType(source, R.id.rv_redpacket, "field \'rv_redpacket\'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field \'toolbar\'", MyToolbar.class);
        target.rl_redpacket_back = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_back, "field 'rl_redpacket_back'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SxyRedPacketMessageActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_redpacket = null;
        target.toolbar = null;
        target.rl_redpacket_back = null;
    }
}
