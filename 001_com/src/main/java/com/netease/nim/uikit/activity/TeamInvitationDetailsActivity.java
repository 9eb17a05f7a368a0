/*
 * Shows one received team invitation and lets the user accept or decline it. initPresenter reads
 * the SystemMessage from the intent and resolves its team. initView fills the header from mTeam
 * and message, and either may be null. Accepting first asks TribeApi.requestTribeByTid and only
 * then asks NIM's TeamService to accept. Declining goes to NIM directly. Both paths share one
 * RequestCallback, which stores the new status through SystemMessageService, posts the message on
 * mRxManager under "refreshTeamInvitationMsg" and redraws the status line and buttons through
 * initStateView.
 */
package com.netease.nim.uikit.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamInvitationDetailsActivity extends BaseActivity {
    @BindView(com.netease.nim.uikit.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.img_team_avatar)
    HeadImageView imgTeamAvatar;
    @BindView(R.id.txt_team_name)
    TextView txtTeamName;
    @BindView(R.id.txt_team_member_amount)
    TextView txtTeamMemberAmount;
    @BindView(R.id.txt_gcid_info)
    TextView txtGcidInfo;
    @BindView(R.id.txt_gcid_status)
    TextView txtGcidStatus;
    @BindView(R.id.btn_gcid_agree)
    TextView btnGcidAgree;
    @BindView(R.id.btn_gcid_reject)
    TextView btnGcidReject;
    @BindView(R.id.activity_group_chat_invitation_details)
    LinearLayout activityGroupChatInvitationDetails;

    /**
     * Team shown in the header. It stays null when there is no message or when neither the invite
     * attachment nor the cache yields a team.
     */
    private Team mTeam;
    /**
     * The invitation being handled. Every handler reads it, and its status is changed in place
     * after a success or a failure so that initStateView reflects the outcome.
     */
    private SystemMessage message;

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_invitation_details;
    }

    @Override
    public void initPresenter() {
        // A missing intent or extra leaves both fields null. The screen then shows empty header
        // text and initStateView does nothing.
        message = (getIntent() != null ? (SystemMessage) getIntent().getSerializableExtra("SystemMessage") : null);
        if (message == null) {
            return;
        }
        // Prefers the team carried in the TeamInviteNotify attachment. The TeamDataCache lookup by
        // target id is only the fallback, and it may also return null.
        mTeam = message.getAttachObject() instanceof TeamInviteNotify ? ((TeamInviteNotify) message.getAttachObject()).getTeam() : null;
        if (mTeam == null) {
            mTeam = TeamDataCache.getInstance().getTeamById(message.getTargetId());
        }
    }

    @Override
    public void initView() {
        mToolbar = findViewById(com.netease.nim.uikit.R.id.mToolbar);
        setToolBar(mToolbar, new ToolBarOptions());

        imgTeamAvatar.loadTeamIconByTeam(mTeam);
        txtTeamName.setText(mTeam != null ? mTeam.getName() : "");
        // The single format argument is either the int member count or an empty string when mTeam
        // is null, so the format string must accept both.
        txtTeamMemberAmount.setText(getResources().getString(R.string.tid_team_member_amount, mTeam != null ? mTeam.getMemberCount() : ""));

        // The inviter's display name is resolved from the message's sender account through
        // NimUserInfoCache.
        String nick = message != null ? NimUserInfoCache.getInstance().getUserDisplayNameYou(message.getFromAccount()) : "";
        txtGcidInfo.setText(getResources().getString(R.string.tid_invite_people_nick, nick));

        // Status decides visibility: an unprocessed invite shows the two buttons, and any other
        // status shows the result text instead.
        initStateView(message);
    }

    /**
     * Both buttons route here. The clicked view's id selects accept (pass=true) or decline
     * (pass=false).
     */
    @OnClick({R.id.btn_gcid_agree, R.id.btn_gcid_reject})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_gcid_agree:
                disposeTeamInvitation(message, true);
                break;
            case R.id.btn_gcid_reject:
                disposeTeamInvitation(message, false);
                break;
            default:
                break;
        }
    }

    /**
     * A null message returns before any progress dialog appears. Otherwise a cancelable progress
     * dialog is shown, and the callback below is expected to close it.
     */
    public void disposeTeamInvitation(final SystemMessage message, final boolean pass) {
        if (message == null) {
            return;
        }

        DialogMaker.showProgressDialog(this, "发送中...", true);
        // On success it persists and broadcasts the new status, then redraws and closes the
        // dialog. onFailed defers to onProcessFailed. onException only closes the dialog, so the
        // status stays unchanged and the buttons remain.
        RequestCallback callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(pass, message);
                message.setStatus(pass ? SystemMessageStatus.passed : SystemMessageStatus.declined);

                if (message.getType() == SystemMessageType.TeamInvite) {
                    initStateView(message);
                    DialogMaker.dismissProgressDialog();
                }
            }

            @Override
            public void onFailed(int code) {
                onProcessFailed(code, message);
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        };

        if (message.getType() == SystemMessageType.TeamInvite) {
            if (pass) {
                // the app server is asked first; the invitation is accepted in NIM only after it agrees
                TribeApi.requestTribeByTid(message.getTargetId(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // If the app server refuses, NIM is never contacted and the status stays
                        // unprocessed, so both buttons stay visible for a retry.
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showShort(errorMessage);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        ToastUtils.showShort("操作成功");
                        // Reuses the shared callback, so NIM's answer to an accept is handled
                        // exactly like its answer to a decline.
                        NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount()).setCallback(callback);
                    }
                });
            } else {
                // The decline is sent with an empty reason string.
                NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "")
                        .setCallback(callback);
            }
        }
    }

    /**
     * Writes the status to the SDK's local message store by message id, mirrors it on the
     * in-memory object, then posts the message for subscribers of "refreshTeamInvitationMsg". For
     * example, pass=false stores declined.
     */
    private void onProcessSuccess(boolean pass, SystemMessage message) {
        SystemMessageStatus status = pass ? SystemMessageStatus.passed : SystemMessageStatus.declined;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
        mRxManager.post("refreshTeamInvitationMsg", message);
    }

    /**
     * The toast text comes from ErrorCodeHelper when it maps the code to non-empty text, and from
     * ErrorMessages otherwise. Every code except 408 then marks the invite expired, stores and
     * broadcasts that status, and hides the buttons.
     */
    private void onProcessFailed(int code, SystemMessage message) {
        DialogMaker.dismissProgressDialog();

        if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
            ToastUtils.showShort(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
        } else {
            ToastUtils.showShort(ErrorMessages.getErrorMessage(code));
        }

        // For 408 the method stops after the toast. The status stays init, so both buttons remain
        // and the user can try again.
        if (code == 408) {
            return;
        }
        SystemMessageStatus status = SystemMessageStatus.expired;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
        mRxManager.post("refreshTeamInvitationMsg", message);
        initStateView(message);
    }

    /**
     * Maps the status to the label shown in the status line. passed has a separate label for
     * AddFriend messages, and any status not listed, such as init, falls to the last label.
     */
    private String getResult(SystemMessage message) {
        if (message.getStatus() == SystemMessageStatus.passed) {
            return message.getType() == SystemMessageType.AddFriend ? "已添加" : "你已同意邀请";
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            return "你已拒绝邀请";
        } else if (message.getStatus() == SystemMessageStatus.ignored) {
            return "邀请已忽略";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            return "邀请已过期";
        } else {
            return "邀请未处理";
        }
    }

    /**
     * The views are null-checked because unbind clears these fields.
     */
    private void initStateView(SystemMessage message) {
        if (message == null) {
            return;
        }

        if (txtGcidStatus != null) {
            txtGcidStatus.setVisibility(message.getStatus() == SystemMessageStatus.init ? View.GONE : View.VISIBLE);
            txtGcidStatus.setText(getResult(message));
            // passed is drawn in R.color.defualt_color. Every other status uses the _878787 color.
            txtGcidStatus.setTextColor(getResources().getColor(message.getStatus() == SystemMessageStatus.passed ? R.color.defualt_color : com.netease.nim.uikit.R.color._878787));
        }

        if (btnGcidAgree != null) {
            btnGcidAgree.setVisibility(message.getStatus() == SystemMessageStatus.init ? View.VISIBLE : View.GONE);
        }

        if (btnGcidReject != null) {
            btnGcidReject.setVisibility(message.getStatus() == SystemMessageStatus.init ? View.VISIBLE : View.GONE);
        }
    }
}
