/*
 * Binds the activity's view fields and the close click, following ButterKnife's binding pattern.
 * The constructor looks up each id in the source view, assigns the typed view to the activity
 * field, and routes clicks on the close area to onCloseClick. unbind nulls every field, detaches
 * the click listener, and throws if called again.
 */
package com.velsanor.talk.ui.redpacket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class NewAcceptRedPacketActivity_ViewBinding implements Unbinder {
    private NewAcceptRedPacketActivity target;

    /**
     * Kept so unbind can remove the click listener it attached; it is the same view stored in
     * rl_redpacket_close.
     */
    private View closeView;

    @UiThread
    public NewAcceptRedPacketActivity_ViewBinding(NewAcceptRedPacketActivity activity) {
        // Uses the window's decor view as the lookup root, so every id must exist in the
        // activity's content.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public NewAcceptRedPacketActivity_ViewBinding(final NewAcceptRedPacketActivity activity, View source) {
        target = activity;

        // Required lookups fail immediately when an id is absent or its view has another type,
        // rather than leaving the field null.
        activity.rel_parent = Utils.findRequiredViewAsType(source, R.id.rel_parent, "field 'rel_parent'", RelativeLayout.class);
        activity.iv_redpacket_headshot = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_headshot, "field 'iv_redpacket_headshot'", HeadImageView.class);
        View findRequiredView = Utils.findRequiredView(source, R.id.rl_redpacket_close, "field 'rl_redpacket_close' and method 'onCloseClick'");
        activity.rl_redpacket_close = Utils.castView(findRequiredView, R.id.rl_redpacket_close, "field 'rl_redpacket_close'", RelativeLayout.class);
        closeView = findRequiredView;
        // The debouncing listener drops clicks that arrive before the previous click's dispatch
        // has been reset, so a fast double tap calls onCloseClick once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                activity.onCloseClick();
            }
        });
        activity.tv_redpacket_name = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_name, "field 'tv_redpacket_name'", TextView.class);
        activity.tv_redpacket_message = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_message, "field 'tv_redpacket_message'", TextView.class);
        activity.tv_redpacket_blessings = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_blessings, "field 'tv_redpacket_blessings'", TextView.class);
        activity.iv_open_redpacket = Utils.findRequiredViewAsType(source, R.id.iv_open_redpacket, "field 'iv_open_redpacket'", ImageView.class);
        activity.tv_other_redpacket = Utils.findRequiredViewAsType(source, R.id.tv_other_redpacket, "field 'tv_other_redpacket'", TextView.class);
        activity.rl_redpacket_main = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_main, "field 'rl_redpacket_main'", RelativeLayout.class);
        activity.rl_open_redpacket = Utils.findRequiredViewAsType(source, R.id.rl_open_redpacket, "field 'rl_open_redpacket'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewAcceptRedPacketActivity activity = this.target;
        if (activity != null) {
            // target is cleared first, so a second unbind reaches the exception below instead of
            // nulling the fields again.
            this.target = null;
            activity.rel_parent = null;
            activity.iv_redpacket_headshot = null;
            activity.rl_redpacket_close = null;
            activity.tv_redpacket_name = null;
            activity.tv_redpacket_message = null;
            activity.tv_redpacket_blessings = null;
            activity.iv_open_redpacket = null;
            activity.tv_other_redpacket = null;
            activity.rl_redpacket_main = null;
            activity.rl_open_redpacket = null;
            // Removing the listener drops the anonymous class's reference to the activity held by
            // the close view.
            this.closeView.setOnClickListener((View.OnClickListener) null);
            this.closeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
