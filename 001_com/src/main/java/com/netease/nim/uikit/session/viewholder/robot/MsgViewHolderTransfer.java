/*
 * Renders a money-transfer chat message and opens its detail screen on tap. bindContentView reads
 * the TransferAttachment status code; isValid chooses between opened and unopened background,
 * getStateIcon the icon and getHint the text. onItemClick asks TransferApi for the current
 * transfer state. When the server reports 40002 or 40005 and that differs from the stored code, it
 * writes the code into the attachment and posts the message on RxBus. It then starts
 * TransferStateActivity with the transfer info, message uuid and query result.
 */
package com.netease.nim.uikit.session.viewholder.robot;

import android.annotation.TargetApi;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.common.baserx.RxBus;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.transfer.api.TransferApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.transfer.activity.TransferStateActivity;
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.TransferAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public class MsgViewHolderTransfer extends MsgViewHolderBase {

    ImageView imgIcon;
    TextView txtContent;
    TextView txtHint;
    RelativeLayout relBackground;
    TextView txt_title;


    public MsgViewHolderTransfer(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter,false);
    }

    @Override
    protected void inflateContentView() {
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        relBackground = (RelativeLayout) findViewById(R.id.rel_background);
    }

    @Override
    protected void bindContentView() {
        // A null attachment skips all binding, leaving a reused row's views as they were.
        TransferAttachment attachment = (TransferAttachment) message.getAttachment();
        if (attachment != null) {
            if (isReceivedMessage()) {
                // isValid is false for an empty status and for 40002 or 40005, so such transfers
                // get the opened background even when the message itself is unread.
                relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read || message.getStatus() == MsgStatusEnum.draft || !isValid(attachment)?
                        R.mipmap.bg_transfer_left_opened_new : R.mipmap.bg_transfer_left_unopened_new);
            } else {
                relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read|| message.getStatus() == MsgStatusEnum.draft || !isValid(attachment) ?
                        R.mipmap.bg_transfer_right_opened_new : R.mipmap.bg_transfer_right_unopened_new);
            }

            if (imgIcon != null && imgIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
                if (layoutParams != null) {
                    // Received messages take dimen x56 and sent ones x38, truncated to int, with
                    // raw 56 and 38 used when there is no context.
                    layoutParams.leftMargin = context != null ? (int) (isReceivedMessage() ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x56) : context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x38)) : isReceivedMessage() ? 56 : 38;
                    imgIcon.setLayoutParams(layoutParams);
                }
            }
            if (txt_title != null && txt_title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_title.getLayoutParams();
                if (layoutParams != null) {
                    // Title margin follows the same rule with x64 and x46, falling back to 64 and
                    // 46.
                    layoutParams.leftMargin = context != null ? (int) (isReceivedMessage() ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x64) : context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x46)) : isReceivedMessage() ? 64 : 46;
                    txt_title.setLayoutParams(layoutParams);
                }
            }
            // Icon and hint depend only on the status code and direction, e.g. 40005 gives the
            // back icon and the returned hint.
            imgIcon.setImageResource(getStateIcon(attachment));
            txtContent.setText(attachment.getContent());
            txt_title.setText(attachment.getTitle());
            txtHint.setText(getHint(attachment));
        }
    }

    @Override
    @TargetApi(21)
    protected void onItemClick() {
        super.onItemClick();
        if (message == null) {
            return;
        }
        TransferAttachment mTransferAttachment = (TransferAttachment) message.getAttachment();
        if (mTransferAttachment == null) {
            return;
        }
        // An empty-text progress dialog is shown while the asynchronous query below runs.
        DialogMaker.showProgressDialog(context, "", false);
        TransferApi.INSTANCE.queryTransfer(mTransferAttachment.getTransferinfo(), new AccountApi.ResultCallback<TransferStateEntity>() {
            @Override
            public void onSuccess(TransferStateEntity result) {
                // Stored state changes only when the server reports 40002 or 40005 and it differs
                // from the stored code, e.g. stored 40001 and server 40002 updates, while any
                // other server code never overwrites it.
                if (result != null && result.getResultData() != null &&
                        (TextUtils.equals("40002", result.getResultData().getStatus()) || TextUtils.equals("40005", result.getResultData().getStatus()))&&
                        !TextUtils.equals(mTransferAttachment.getStatus(),result.getResultData().getStatus())
                ) {
                    mTransferAttachment.setStatus(result.getResultData().getStatus());
                    message.setAttachment(mTransferAttachment);
                    // The updated message is posted under the RP tag for subscribers elsewhere to
                    // pick up.
                    RxBus.getDefault().post("RP", message);
                    }
                // The detail screen opens whether or not anything was updated; the result entity
                // is attached only when it is not null.
                Intent intent = new Intent(context, TransferStateActivity.class);
                intent.putExtra("transferInfo", mTransferAttachment.getTransferinfo());
                intent.putExtra("mMsgID", message.getUuid());
                if (result != null) {
                    intent.putExtra("transferDetails", result);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On failure only the server's message is toasted and no screen opens.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.transfer_msg_item;
    }

    /**
     * 获取转账描述
     */
    private String getHint(TransferAttachment attachment) {
        // A null attachment or empty status gives an empty hint; codes outside the table leave
        // type at -1 and also end with the empty string.
        if (attachment != null && !TextUtils.isEmpty(attachment.getStatus())) {
            String status = attachment.getStatus();
            int type = -1;
            switch (status) {
                case "40001":
                    type = 0;
                    break;
                case "40002":
                    type = 1;
                    break;
                case "40003":
                    type = 2;
                    break;
                case "40005":
                    type = 3;
                    break;
                case "30099":
                    type = 4;
                    break;
            }

            switch (type) {
                case 0:
                    String description = attachment.getDescription();
                    // 40001 prefers the attachment description and otherwise builds a transfer-to
                    // text with the recipient's display name from NimUserInfoCache.
                    return !TextUtils.isEmpty(description) ? description : "转账给" + NimUserInfoCache.getInstance().getUserDisplayNameYou(attachment.getRecaccid()) ;
                case 1:
                    // 40002 wording depends on direction: the receiver sees claimed, the sender
                    // sees was claimed.
                    return isReceivedMessage() ? "已领取" : "已被领取";
                case 2:
                    return "已过期";
                case 3:
                    return "已退还";
                case 4:
                    return "查询失败";
            }
        }
        return "";
    }

    /**
     * 获取状态图标
     */
    private int getStateIcon(TransferAttachment attachment) {
        // Only 40002 and 40005 get their own icons; any other code, an empty status or a null
        // attachment gets the default icon.
        if (attachment != null && !TextUtils.isEmpty(attachment.getStatus())) {
            String status = attachment.getStatus();
            int type = -1;
            switch (status) {
                case "40002":
                    type = 0;
                    break;
                case "40005":
                    type = 1;
                    break;
            }
            switch (type) {
                case 0:
                    return R.mipmap.icon_transfer_state_success;
                case 1:
                    return R.mipmap.icon_transfer_state_back;
            }
        }
        return R.mipmap.icon_transfer_state_default;
    }
    /**
     * 是否是有效的转账状态
     */
    private boolean isValid(TransferAttachment attachment){
        // Valid means a status is present and is neither 40002 nor 40005; bindContentView shows
        // the unopened background only for valid, unread, non-draft transfers.
        return attachment != null && !TextUtils.isEmpty(attachment.getStatus())
                && !TextUtils.equals("40002", attachment.getStatus())
                && !TextUtils.equals("40005", attachment.getStatus());
    }
}
