/*
 * Binds the activity's annotated view fields and its onViewClicked handler to views found under a
 * root view, and releases them again. The one-argument constructor uses the window's decor view as
 * that root. Each lookup carries the field's name in its message, so a missing view or one of the
 * wrong type fails naming that field. unbind clears every field and both click listeners, and it
 * may run only once per binding.
 */
package com.netease.nim.uikit.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TeamInvitationDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. It is set to null by unbind, and that null is how a
     * second unbind is detected.
     */
    private TeamInvitationDetailsActivity target;

    /**
     * The agree and reject buttons are kept so that unbind can detach the listeners it attached
     * here.
     */
    private View view2131296561;
    private View view2131296562;

    @UiThread
    public TeamInvitationDetailsActivity_ViewBinding(TeamInvitationDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeamInvitationDetailsActivity_ViewBinding(final TeamInvitationDetailsActivity target, View source) {
        this.target = target;

        View view;
        // The toolbar id is resolved from the uikit R class, while the remaining ids come from the
        // app's R class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
        target.imgTeamAvatar = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.img_team_avatar, "field 'imgTeamAvatar'", HeadImageView.class);
        target.txtTeamName = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_team_name, "field 'txtTeamName'", TextView.class);
        target.txtTeamMemberAmount = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_team_member_amount, "field 'txtTeamMemberAmount'", TextView.class);
        target.txtGcidInfo = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_gcid_info, "field 'txtGcidInfo'", TextView.class);
        target.txtGcidStatus = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.txt_gcid_status, "field 'txtGcidStatus'", TextView.class);

        // The button is looked up once as a plain View. That same view is then cast for the field
        // and given the click listener.
        view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_gcid_agree, "field 'btnGcidAgree' and method 'onViewClicked'");
        target.btnGcidAgree = Utils.castView(view, com.velsanor.talk.R.id.btn_gcid_agree, "field 'btnGcidAgree'", TextView.class);
        view2131296561 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
        // been released. A double tap therefore reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, com.velsanor.talk.R.id.btn_gcid_reject, "field 'btnGcidReject' and method 'onViewClicked'");
        target.btnGcidReject = Utils.castView(view, com.velsanor.talk.R.id.btn_gcid_reject, "field 'btnGcidReject'", TextView.class);
        view2131296562 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.activityGroupChatInvitationDetails = Utils.findRequiredViewAsType(source, com.velsanor.talk.R.id.activity_group_chat_invitation_details, "field 'activityGroupChatInvitationDetails'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeamInvitationDetailsActivity target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.imgTeamAvatar = null;
        target.txtTeamName = null;
        target.txtTeamMemberAmount = null;
        target.txtGcidInfo = null;
        target.txtGcidStatus = null;
        target.btnGcidAgree = null;
        target.btnGcidReject = null;
        target.activityGroupChatInvitationDetails = null;

        // Removing the listeners lets the buttons stop referencing the activity through the
        // anonymous listener classes.
        view2131296561.setOnClickListener(null);
        view2131296561 = null;

        view2131296562.setOnClickListener(null);
        view2131296562 = null;
    }
}
