/*
 * Shows a centred, avatar-less notice row saying that a change-wallet red packet was opened,
 * worded for the current user. The current account is read once in the constructor. On each bind,
 * bindContentView compares it with the attachment's opener and sender accounts to pick the
 * wording, or hides the row when the user is neither. setSpannableText then makes the "零钱红包" part
 * clickable through RpDetailClickableSpan, which opens the red packet details screen.
 */
package com.netease.nim.uikit.session.viewholder;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.balancewallet.manage.SxyRedPacketSkipManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class MsgViewHolderSxyOpenRedPacket extends MsgViewHolderBase {

    private LinearLayout linearLayout;
    private TextView packetMessageText;
    private SxyRedPacketOpenedAttachment attachment;
    private NimUserInfo userInfo;

    public MsgViewHolderSxyOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        // The current user's info is captured once per holder, so a later account change is not
        // seen by this holder, and a null result hides every row it binds.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(UserCache.getAccount());

    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_open_item;
    }

    @Override
    protected void inflateContentView() {
        linearLayout = (LinearLayout) findViewById(R.id.packet_ll);
        packetMessageText = (TextView) findViewById(R.id.packet_message);
    }

    @Override
    protected void bindContentView() {
        attachment =  (SxyRedPacketOpenedAttachment) message.getAttachment();
        linearLayout.setVisibility(View.VISIBLE);

        // Opener is checked first, so a user who opened their own packet is handled here with mine
        // = true rather than as a sender.
        if (userInfo != null && attachment != null && userInfo.getAccount().equals(attachment.getOpenAccount())){
            openedRp(userInfo.getAccount().equals(attachment.getSendAccount()));
        }else if (userInfo != null && attachment != null && userInfo.getAccount().equals(attachment.getSendAccount())){
            othersOpenedRp();
        }else {
            // A row for a packet the current user neither sent nor opened is hidden entirely.
            linearLayout.setVisibility(View.GONE);
        }
    }

    private boolean belongToMe(SxyRedPacketOpenedAttachment attachment){
        return attachment.belongTo(userInfo.getAccount());
    }

    /**
     * 显示打开的红包消息判断打开的消息
     */
    private void openedRp(boolean mine) {
        if (mine) {
            if (attachment.isRpGetDone()) {
                // Both strings share the same prefix, so span 7 to 11 covers "零钱红包" in each:
                // 你领取了自己的 is 7 characters.
                setSpannableText("你领取了自己的零钱红包，你的零钱红包已被领完", 7, 11);
            } else {
                setSpannableText("你领取了自己的零钱红包", 7, 11);
            }
        } else {
            String sdk = "你领取了" + attachment.getSendNickName(message.getSessionType(), message.getSessionId()) + "的零钱红包";
            // The span covers the last 4 characters, "零钱红包", whatever the length of the sender
            // nickname.
            setSpannableText(sdk, sdk.length() - 4, sdk.length());
        }
    }

    /**
     * 显示别人打开红包的消息
     */
    private void othersOpenedRp() {

        boolean isPersonChat = message != null && message.getSessionType() == SessionTypeEnum.P2P;

        if (attachment.isRpGetDone()) {
            String sdk = attachment.getOpenNickName(message.getSessionType(), message.getSessionId()) + "领取了你的零钱红包" + (isPersonChat ? "" : "，你的零钱红包已被领完");
            // Outside P2P chats, the 11-character suffix "，你的零钱红包已被领完" is appended, so the span
            // runs from length-15 to length-11 to cover the "零钱红包" just before it; in P2P chats it
            // is the last 4 characters.
            setSpannableText(sdk, sdk.length() - (isPersonChat ? 4 : 15), sdk.length() - (isPersonChat ? 0 : 11));
        } else {
            String sdk = attachment.getOpenNickName(message.getSessionType(), message.getSessionId()) + "领取了你的零钱红包";
            setSpannableText(sdk, sdk.length() - 4, sdk.length());
        }
    }


    /**
     * 设置拼接字段的点击事件响应样式
     */
    private void setSpannableText(String sdk, int start, int end) {
        SpannableString spannableString = new SpannableString(sdk);
        // start and end must lie within sdk; the span excludes text inserted at its edges.
        spannableString.setSpan(new RpDetailClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to ClickableSpan; without it the span is styled
        // but not clickable.
        packetMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        packetMessageText.setText(spannableString);
    }

    /**
     * 设置点击字段的点击事件响应样式
     */
    private class RpDetailClickableSpan extends ClickableSpan {

        /**
         * Casts the holder's context to Activity, so this requires the list to be hosted in an
         * Activity; it uses the attachment of the most recent bind.
         */
        @Override
        public void onClick(View widget) {
            // 去红包详情页
            SxyRedPacketSkipManager.showOpenedRedPacket((Activity) context,message,attachment.getRedPacketId());

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The clickable part is drawn in red with its underline removed, overriding the
            // default link styling.
            ds.setColor(context.getResources().getColor(R.color.red_text));
            ds.setUnderlineText(false);
        }
    }

    private boolean validAttachment(SxyRedPacketOpenedAttachment attachment) {
        // True only when both the opener and sender accounts are non-empty.
        return !TextUtils.isEmpty(attachment.getOpenAccount()) && !TextUtils.isEmpty(attachment.getSendAccount());
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }


    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        // Returning true lays the row out as a centred middle item, with no avatar or bubble.
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected void onItemClick() {
    }
}
