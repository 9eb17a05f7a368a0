/*
 * Shows a shared contact card: the avatar and display name of the account id stored in a
 * NameCardAttachment, on a left or right background depending on direction. A tap opens that
 * user's profile screen. inflateContentView looks up the views once, and bindContentView fills
 * them for each message.
 */
package com.netease.nim.uikit.session.viewholder;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.NameCardAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NameCardViewHolder extends MsgViewHolderBase {
    HeadImageView head;
    TextView nc_name;
    RelativeLayout aaMsgBg;

    public NameCardViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected boolean isShowHeadImage() {
        // Head images are shown in every session type except chat rooms.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected void inflateContentView() {
        head = findViewById(R.id.head);
        nc_name = findViewById(R.id.nc_name);
        aaMsgBg = findViewById(R.id.aa_msg_bg);
    }

    @Override
    protected void bindContentView() {
        // The attachment is cast without a check, so this holder must only be bound to name-card
        // messages.
        NameCardAttachment attachment = (NameCardAttachment) message.getAttachment();
        head.loadBuddyAvatar(attachment.getId());
        nc_name.setText(getUserName(attachment.getId()));
        if(isReceivedMessage()){
            aaMsgBg.setBackgroundResource(R.mipmap.nc_msg_left_new);
        }else {
            aaMsgBg.setBackgroundResource(R.mipmap.nc_msg_right_new);
        }
    }

    /**
     * Prefers a non-blank alias, e.g. alias "A" over user name "B", and otherwise returns the
     * cached user name.
     */
    private String getUserName(String account) {
        String name = NimUserInfoCache.getInstance().getUserName(account);
        String aliasName = NimUserInfoCache.getInstance().getAlias(account);
        if (BaseUtil.isBlank(aliasName)) {
            return name;
        } else {
            return aliasName;
        }
    }

    @Override
    protected void onItemClick() {
        // Base click handling runs first, then the profile screen opens with the card's account id
        // and a source label.
        super.onItemClick();
        NameCardAttachment attachment = (NameCardAttachment) message.getAttachment();
        UserDataActivity.startAction(context, attachment.getId(), "名片");
    }

    @Override
    protected int getContentResId() {
        return R.layout.nc_msg_item;
    }

}
