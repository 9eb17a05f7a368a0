/*
 * Binds one row of the group-invitation notice list. Each item is a TribeMessageNoticeEntity whose
 * SystemMessage fills the avatar, sender name, text and time. Its verify state decides whether an
 * agree button or a result label shows. refresh stores the message in a field that the click
 * handlers from setListener read when clicked, so the buttons act on whatever message was bound
 * last. inflate must have run before refresh or setListener, since both use the views it finds.
 */
package com.netease.nim.uikit.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.contact.bean.TribeMessageNoticeEntity;
import com.netease.nim.uikit.helper.MessageHelper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * 系统消息
 */
public class TeamInvitationViewHolder extends TViewHolder {

    private HeadImageView headImageView;
    private TextView fromAccountText;
    private TextView contentText;
    private TextView timeText;
    private View operatorLayout;
    private RelativeLayout mRelativeLayout;
    private TextView agreeButton; // 同意
    private TextView operatorResultText; // 拒绝／已读 结果标签

    /**
     * The currently bound message; overwritten on each refresh and read lazily by every click and
     * long-click handler.
     */
    private SystemMessage message;
    private SystemMessageListener listener;

    public interface SystemMessageListener {
        void onReject(SystemMessage message);

        void onClick(SystemMessage message);

        void onLongPressed(SystemMessage message);

        void onAgree(SystemMessage message);
    }

    /**
     * 显示拒绝／同意处理中
     */
    private void setReplySending() {
        // Replaces the agree button with the "sending" label at once, before onAgree runs, so the
        // row stops offering the action while the reply is pending.
        agreeButton.setVisibility(View.GONE);
        operatorResultText.setVisibility(View.VISIBLE);
        operatorResultText.setText(R.string.team_apply_sending);
    }

    @Override
    protected void inflate() {
        headImageView = (HeadImageView) view.findViewById(R.id.from_account_head_image);
        fromAccountText = (TextView) view.findViewById(R.id.from_account_text);
        contentText = (TextView) view.findViewById(R.id.content_text);
        timeText = (TextView) view.findViewById(R.id.notification_time);

        operatorLayout = view.findViewById(R.id.operator_layout);

        agreeButton =  (TextView) view.findViewById(R.id.agree);
        operatorResultText = (TextView) view.findViewById(R.id.operator_result);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mRelativeLayout);
    }

    @Override
    protected void refresh(Object item) {
        // The item must be a TribeMessageNoticeEntity; any other type throws ClassCastException.
        message = ((TribeMessageNoticeEntity) item).getMessage();

        // Set again on every refresh; returning true consumes the long press so no ordinary click
        // follows. Without a listener it still consumes it.
        mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPressed(message);
                }

                return true;
            }
        });
        headImageView.loadBuddyAvatar(message.getFromAccount());
        fromAccountText.setText(NimUserInfoCache.getInstance().getUserDisplayNameEx(message.getFromAccount()));
        contentText.setText(MessageHelper.getVerifyNotificationText(message));
        timeText.setText(TimeUtil.getTimeShowString(message.getTime(), false));

        // 为验证消息时，需要显示 同意 按钮
        if (!MessageHelper.isVerifyMessageNeedDeal(message)) {
            // Messages that need no handling hide the whole operation area.
            operatorLayout.setVisibility(View.GONE);
        } else {
            operatorLayout.setVisibility(View.VISIBLE);
            // Only an untouched (init) message shows the agree button; any other status shows the
            // deal result text from MessageHelper instead.
            if (message.getStatus() == SystemMessageStatus.init) {
                operatorResultText.setVisibility(View.GONE);
                agreeButton.setVisibility(View.VISIBLE);
            } else {
                agreeButton.setVisibility(View.GONE);
                operatorResultText.setVisibility(View.VISIBLE);
                operatorResultText.setText(MessageHelper.getVerifyNotificationDealResult(message));
            }
        }

        // The last row gets the plain list selector and other rows the one with a bottom divider
        // line, so no divider hangs below the final item.
        mRelativeLayout.setBackgroundResource(isLastItem() ? R.drawable.list_item_bg_selecter : com.velsanor.talk.R.drawable.line_bottom_with_margin_selector);

    }

    @Override
    protected int getResId() {

        return R.layout.message_team_invitation_view_item;
    }

    /**
     * 直接刷新
     *
     * @param message
     */
    public void refreshDirectly(TribeMessageNoticeEntity message) {
        // A null entity is ignored and the row keeps its previous content.
        if (message != null) {
            refresh(message);
        }
    }

    /**
     * 设置事件监听， 同意button
     *
     * @param listener
     */
    public void setListener(SystemMessageListener listener) {
        // A null listener leaves both the old listener and the old click handlers in place.
        if (listener == null) {
            return;
        }
        this.listener = listener;

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplySending();
                listener.onAgree(message);
            }
        });
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(message);

            }
        });
    }
}
