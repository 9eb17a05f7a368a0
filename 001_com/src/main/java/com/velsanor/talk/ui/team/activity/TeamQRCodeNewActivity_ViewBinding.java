/*
 * Wires a TeamQRCodeNewActivity to its views: the constructor looks up each required view by id in
 * the source hierarchy, stores it in the activity's fields, and routes taps on the share button to
 * the activity's onClick. unbind reverses this, nulling the fields and detaching the listener, and
 * may run only once per binding.
 */
package com.velsanor.talk.ui.team.activity;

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
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TeamQRCodeNewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks a binding that has already been released.
     */
    private TeamQRCodeNewActivity target;

    /**
     * Held only so unbind can remove the click listener; the share button has no field on the
     * activity.
     */
    private View shareView;

    @UiThread
    public TeamQRCodeNewActivity_ViewBinding(TeamQRCodeNewActivity target) {
        // Searches from the window's decor view, so each id must exist somewhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeamQRCodeNewActivity_ViewBinding(final TeamQRCodeNewActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a changed
        // layout fails at bind time instead of leaving a null field.
        target.myToolbar = Utils.findRequiredViewAsType(source, R.id.myToolbar, "field 'myToolbar'", MyToolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", HeadImageView.class);
        target.tribe_name = Utils.findRequiredViewAsType(source, R.id.tribe_name, "field 'tribe_name'", TextView.class);
        target.rel_qrcode = Utils.findRequiredViewAsType(source, R.id.rel_qrcode, "field 'rel_qrcode'", RelativeLayout.class);
        target.img_qr_code = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'img_qr_code'", ImageView.class);
        target.txt_qr_code_status = Utils.findRequiredViewAsType(source, R.id.txt_qr_code_status, "field 'txt_qr_code_status'", TextView.class);
        target.txt_qr_code_type = Utils.findRequiredViewAsType(source, R.id.txt_qr_code_type, "field 'txt_qr_code_type'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnShare, "method 'onClick'");
        shareView = view;
        // Repeated clicks arriving in quick succession are dropped, so a double tap runs onClick
        // once.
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
        TeamQRCodeNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myToolbar = null;
        target.title = null;
        target.img_head = null;
        target.tribe_name = null;
        target.rel_qrcode = null;
        target.img_qr_code = null;
        target.txt_qr_code_status = null;
        target.txt_qr_code_type = null;

        shareView.setOnClickListener(null);
        shareView = null;
    }
}
