/*
 * Shows a notice row in a chat list for an AA opened attachment, with no bubble or avatar. The row
 * is shown only when the attachment names both an open account and a send account and belongs to
 * the current account; otherwise the row is shrunk to zero size. For a shown row, bindContentView
 * gets the description text from the attachment, using the session type and id, and styles its
 * last three characters as a blue clickable span.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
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
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.AaOpenedAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * AA 拆包ViewHolder
 */
public class MsgViewHolderOpenGaa extends MsgViewHolderBase {
    private TextView packetMessageText;
    private LinearLayout linearLayout;
    private NimUserInfo userInfo;
    private AaOpenedAttachment attachment;

    public MsgViewHolderOpenGaa(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        userInfo = NimUserInfoCache.getInstance().getUserInfo(UserCache.getAccount());
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the adapter only sends messages whose attachment is an
        // AaOpenedAttachment.
        attachment = (AaOpenedAttachment) message.getAttachment();
        // The null check comes first so the two helpers are never called with a null attachment.
        if (attachment == null || !validAttachment(attachment) || !belongToMe(attachment)) {
            // A zero width and height hides the row without taking it out of the list, so bound
            // rows that are recycled must set their size again, as the else branch does.
            setLayoutParams(0, 0, linearLayout);
        } else {
            setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, linearLayout);
            othersOpenedRp(UserCache.getAccount().equals(attachment.getSendAccount()));
            // Read receipts are hidden for this notice.
            readReceiptTextView.setVisibility(View.GONE);
        }
    }

    private String actType(AaOpenedAttachment attachment) {
        return attachment.typeTo(UserCache.getAccount()) ? "收取" : "支付";
    }

    private boolean belongToMe(AaOpenedAttachment attachment) {
        return attachment.belongTo(UserCache.getAccount());
    }

    private void othersOpenedRp(boolean isSentByMe) {
        String keyword = attachment.getDesc(message.getSessionType(), message.getSessionId());
        // The description must have at least three characters, or start would be negative; for a
        // 10-character text the span covers 7 to 10.
        setSpannableText(keyword, keyword.length() - 3, keyword.length());
    }


    private void setSpannableText(String keyword, int start, int end) {
        SpannableString spannableString = new SpannableString(keyword);
        spannableString.setSpan(new RpDetailClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would never reach the span's onClick.
        packetMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        packetMessageText.setText(spannableString);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int getContentResId() {
        return R.layout.aa_open_item;
    }

    @Override
    protected void inflateContentView() {
        linearLayout = (LinearLayout) findViewById(R.id.packet_ll);
        packetMessageText = (TextView) findViewById(R.id.packet_message);
    }


    @Override
    protected void onItemClick() {

    }

    /**
     * Reports the long press as handled.
     */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    /**
     * A null or empty account on either side makes the attachment invalid.
     */
    private boolean validAttachment(AaOpenedAttachment attachment) {
        return !TextUtils.isEmpty(attachment.getOpenAccount()) && !TextUtils.isEmpty(attachment.getSendAccount());
    }

    private class RpDetailClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Sets the link colour and removes the default underline.
            ds.setColor(Color.parseColor("#238EFA"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }


}
