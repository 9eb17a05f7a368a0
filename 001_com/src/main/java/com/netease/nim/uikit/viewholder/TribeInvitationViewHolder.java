/*
 * Binds a team-related system message, wrapped in a TribeMessageNoticeEntity, to a list row. The
 * row shows the sender's avatar and display name, the content, a team caption, and either an agree
 * button or a status text, depending on message type and status. inflate looks up the views, and
 * refresh must run after it because refresh writes to those views. refresh also stores the message
 * in a field that the click handlers read. setListener installs the agree and row click handlers,
 * which pass the currently bound message to a SystemMessageListener.
 */
package com.netease.nim.uikit.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.bean.TribeMessageNoticeEntity;
import com.netease.nim.uikit.helper.MessageHelper;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

public class TribeInvitationViewHolder extends TViewHolder {
    private HeadImageView headImageView;
    private TextView agree;
    private TextView reject;
    private TextView operator_result;
    private TextView from_account_name;
    private TextView join_tribe_name;
    private TextView content_text;

    /**
     * Last message bound by refresh; handlers read this field when clicked, so they act on
     * whatever message the row shows at that moment.
     */
    private SystemMessage message;
    private TribeInvitationViewHolder.SystemMessageListener listener;

    private RelativeLayout mRelativeLayout;

    /**
     * Hides agree and shows the sending text; the listener later receives operator_result in
     * onAgree and can replace this text with the outcome.
     */
    private void setReplySending() {
        agree.setVisibility(View.GONE);
        operator_result.setVisibility(View.VISIBLE);
        operator_result.setText(R.string.team_apply_sending);
    }

    @Override
    protected void inflate() {
        headImageView = (HeadImageView) view.findViewById(R.id.from_account_head_image);
        agree = (TextView) view.findViewById(R.id.agree);
        reject = (TextView) view.findViewById(R.id.reject);
        operator_result = (TextView) view.findViewById(R.id.operator_result);
        from_account_name = view.findViewById(com.velsanor.talk.R.id.from_account_name);
        join_tribe_name = view.findViewById(com.velsanor.talk.R.id.join_tribe_name);
        content_text = (TextView) view.findViewById(R.id.content_text);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mRelativeLayout);
    }

    @Override
    protected void refresh(Object item) {
        // Assumes item is a TribeMessageNoticeEntity; any other type throws ClassCastException.
        message = ((TribeMessageNoticeEntity) item).getMessage();
        // Recreated on every refresh and null-checks listener because setListener may not have
        // run; returning true consumes the long press.
        mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener!=null){
                    listener.onLongPressed(message);
                }
                return true;
            }
        });
        headImageView.loadBuddyAvatar(message.getFromAccount());
        from_account_name.setText(NimUserInfoCache.getInstance().getUserDisplayNameEx(message.getFromAccount()));
        content_text.setText(message.getContent());
        SystemMessageType systemMessageType = message.getType();
        // Stays null for AddFriend messages; it is only shown in the ApplyJoinTeam caption.
        String teamNickname = null;
        if (systemMessageType != SystemMessageType.AddFriend) {
            // Team is resolved in order: attached Team, then the team inside a TeamInviteNotify,
            // then the cache by target id; if all fail, the caption falls back to the raw target
            // id.
            Team team = message.getAttachObject() instanceof Team ? (Team) message.getAttachObject() : null;
            if (team == null && message.getAttachObject() instanceof TeamInviteNotify) {
                TeamInviteNotify attachData = (TeamInviteNotify) message.getAttachObject();
                team = attachData.getTeam();
            }
            if (team == null)
                team = TeamDataCache.getInstance().getTeamById(message.getTargetId());
            teamNickname = team == null ? message.getTargetId() : team.getName();
        }
        content_text.setText(message.getContent());
        // Only these two types set join_tribe_name; for other types the view keeps its existing
        // text.
        if(message.getType()==SystemMessageType.RejectTeamApply){//拒绝让你加入
            join_tribe_name.setText("拒绝让你加入");
        }else if(message.getType()==SystemMessageType.ApplyJoinTeam){//申请加入部落
            join_tribe_name.setText("申请加入部落："+teamNickname);
        }
        // Messages needing no action hide all three controls.
        if (!MessageHelper.isVerifyMessageNeedDeal(message)) {
            agree.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            operator_result.setVisibility(View.GONE);
        } else {
            if(message.getType()==SystemMessageType.ApplyJoinTeam){
                String TAG = "refresh: "+message.getStatus()+message.getMessageId();

                // In the init status only the agree button is visible.
                if(message.getStatus() == SystemMessageStatus.init){//初始化 显示同意
                    operator_result.setVisibility(View.GONE);
                    agree.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.GONE);
                }else if(message.getStatus() == SystemMessageStatus.extension1){//自定义状态，显示已处理
                    agree.setVisibility(View.GONE);
                    operator_result.setVisibility(View.VISIBLE);
                    operator_result.setText("已处理");
                    reject.setVisibility(View.GONE);
                } else {//处理完成，显示处理结果
                    agree.setVisibility(View.GONE);
                    operator_result.setVisibility(View.VISIBLE);
                    operator_result.setText(MessageHelper.getVerifyNotificationDealResult(message));
                }
            }else if(message.getType()==SystemMessageType.RejectTeamApply){
                agree.setVisibility(View.GONE);
                operator_result.setVisibility(View.VISIBLE);
                operator_result.setText("已拒绝");
            }else{
                agree.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                operator_result.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null entities are ignored so the caller can pass a lookup result directly.
     */
    public void refreshDirectly(TribeMessageNoticeEntity messageNoticeEntity) {
        if (messageNoticeEntity == null) {
            return;
        }
        refresh(messageNoticeEntity);
    }

    /**
     * A null listener is ignored and keeps any earlier handlers; agree and row clicks get handlers
     * only here.
     */
    public void setListener(SystemMessageListener listener) {
        if (listener == null) {
            return;
        }

        this.listener = listener;
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//同意
                setReplySending();
                // operator_result is handed over so the callback can write the final result into
                // this row.
                listener.onAgree(message, operator_result);
            }
        });
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(message);
            }
        });

    }

    @Override
    protected int getResId() {
        // The layout comes from the app module's R class, unlike the views found in inflate.
        return com.velsanor.talk.R.layout.message_tribe_invitation_view_item;
    }

    /**
     * Callbacks receive the SystemMessage bound at the time of the event.
     */
    public interface SystemMessageListener {
        void onAgree(SystemMessage message, TextView resultTextView);

        void onReject(SystemMessage message);

        void onLongPressed(SystemMessage message);

        void onClick(SystemMessage message);
    }
}
