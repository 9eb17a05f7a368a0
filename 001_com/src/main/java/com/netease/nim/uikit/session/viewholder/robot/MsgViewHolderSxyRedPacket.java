/*
 * Renders a wallet red-packet chat message and opens it on tap. bindContentView reads the
 * SxyRedPacketAttachment from the bound message. It picks the hint text from the attachment's
 * status code, the session type value and the message status, and getStatus turns the remaining
 * codes into text. It then picks opened or unopened art and sets the icon and title margins by
 * message side. Message status read or draft is what marks the packet as opened everywhere in this
 * class. onItemClick refuses messages 24 hours old or more; otherwise it builds an OpenRpCallback
 * around the session's ModuleProxy and hands the message to SxyRedPacketSkipManager.
 */
package com.netease.nim.uikit.session.viewholder.robot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.balancewallet.manage.OpenRpCallback;
import com.velsanor.talk.ui.balancewallet.manage.SxyRedPacketSkipManager;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class MsgViewHolderSxyRedPacket extends MsgViewHolderBase {

    ImageView imgIcon;
    TextView txtContent;
    TextView txtHint;
    RelativeLayout relBackground;
    TextView txt_title;


    public MsgViewHolderSxyRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter,false);
    }

    @Override
    protected void inflateContentView() {
        // All five views come from R.layout.red_packet_msg_item, the layout returned by
        // getContentResId, and bindContentView relies on them having been found here.
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        relBackground = (RelativeLayout) findViewById(R.id.rel_background);
    }

    @Override
    protected void bindContentView() {
        // A null attachment skips every step below, so a reused row keeps whatever texts and
        // backgrounds it showed last.
        SxyRedPacketAttachment attachment = (SxyRedPacketAttachment) message.getAttachment();
        if (attachment != null) {
                // The numeric session type picks the hint rules: 0 and 1 have their own, and any
                // other value only ever sets the expired text, otherwise txtHint keeps its
                // previous text.
                int type = message.getSessionType().getValue();
                if (type == 0) {
                    // Codes 10144, 10114 and 10119 are shown as expired before the message status
                    // is looked at, so an expired packet shows that text even when read.
                    if (TextUtils.equals(attachment.getStatus().toString(), "10144") || TextUtils.equals(attachment.getStatus().toString(), "10114") || TextUtils.equals(attachment.getStatus().toString(),"10119")){
                    txtHint.setText("零钱红包已过期");
                    } else {
                        boolean isMyMessage = message.getFromAccount().equals(AppPreferences.getAccount());
                        // Read or draft shows the claimed text for sender and receiver alike; any
                        // other message status goes to getStatus, e.g. 10133 in a P2P session
                        // gives the view or claim prompt.
                        txtHint.setText(message.getStatus() == MsgStatusEnum.read || message.getStatus() == MsgStatusEnum.draft ?
                                isMyMessage ? "零钱红包已领取" : "零钱红包已领取" : getStatus(attachment.getStatus()));
                    }
                } else if (type == 1) {
                    if (TextUtils.equals(attachment.getStatus().toString(), "10144") || TextUtils.equals(attachment.getStatus().toString(), "10114") || TextUtils.equals(attachment.getStatus().toString(),"10119")){
                        txtHint.setText("零钱红包已过期");
                    } else {
                        // Message status is checked before the code: draft shows the all-claimed
                        // text, and read shows the too-slow text only for code 10010, else the
                        // claimed text.
                        if (message.getStatus() == MsgStatusEnum.draft) {
                            txtHint.setText("零钱红包已被领完");
                        } else if (message.getStatus() == MsgStatusEnum.read) {
                            if (attachment.getStatus().equals("10010")) {
                                txtHint.setText("手慢了，零钱红包已派完");
                            } else {
                                txtHint.setText("零钱红包已领取");
                            }
                        } else if (!TextUtils.isEmpty(attachment.getSpecified())) {
                            boolean isMyMessage = TextUtils.equals(message.getFromAccount(), UserCache.getAccount());
                            txtHint.setText(isMyMessage ? "查看零钱红包" : getStatus(attachment.getStatus()));
                        } else {
                            txtHint.setText(getStatus(attachment.getStatus()));//红包状态
                        }
                    }
                } else if (TextUtils.equals(attachment.getStatus().toString(), "10144") || TextUtils.equals(attachment.getStatus().toString(), "10114") || TextUtils.equals(attachment.getStatus().toString(),"10119")) {
                    txtHint.setText("零钱红包已过期");
                }
                // Background side follows message direction, and read or draft selects the opened
                // variant; the icon below uses the same test.
                if (isReceivedMessage()) {
                    relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read || message.getStatus() == MsgStatusEnum.draft ?
                            R.mipmap.bg_redpacket_left_opened_new : R.mipmap.bg_redpacket_left_unopened_new);
                } else {
                    relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read || message.getStatus() == MsgStatusEnum.draft ?
                            R.mipmap.bg_redpacket_right_opened_new : R.mipmap.bg_redpacket_right_unopened_new);
                }
                imgIcon.setImageResource(message.getStatus() == MsgStatusEnum.read || message.getStatus() == MsgStatusEnum.draft ?
                        R.mipmap.icon_redpacket_opened : R.mipmap.icon_redpacket_unopened);
                if (imgIcon != null && imgIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
                    if (layoutParams != null) {
                        // Received messages take dimen x56 and sent ones x38, truncated to int;
                        // without a context the raw numbers 56 and 38 are used as pixel values.
                        layoutParams.leftMargin = context != null ? (int) (isReceivedMessage() ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x56) : context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x38)) : isReceivedMessage() ? 56 : 38;
                        imgIcon.setLayoutParams(layoutParams);
                    }
                }
                if (txt_title != null && txt_title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_title.getLayoutParams();
                    if (layoutParams != null) {
                        // Title margin follows the same rule with x64 for received and x46 for
                        // sent, falling back to 64 and 46.
                        layoutParams.leftMargin = context != null ? (int) (isReceivedMessage() ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x64) : context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x46)) : isReceivedMessage() ? 64 : 46;
                        txt_title.setLayoutParams(layoutParams);
                    }
                }
            // Content and title are refreshed on every bind that has an attachment, whatever the
            // session type.
            txtContent.setText(attachment.getRpContent());
            txt_title.setText(attachment.getRpTitle());
        }
    }

    @Override
    @TargetApi(21)
    protected void onItemClick() {
        super.onItemClick();
        if (message == null) {
            return;
        }
        // Age uses integer division, so a message 86,399,999 ms old is 86,399 s or 23 h and still
        // opens, while 90,000,000 ms gives 25 h and only shows the toast.
        long time = System.currentTimeMillis() - message.getTime();
        long timeSecond = time / 1000;
        long timeHour = timeSecond / 60 / 60;
        if (timeHour >= 24L) {//是否超24小时
            ToastUtils.showShort("零钱红包已超过24小时，无法查看！");
            return;
        }
        BaseMultiItemFetchLoadAdapter adapter = (BaseMultiItemFetchLoadAdapter) getAdapter();
        // The proxy comes from the container only when the adapter is a MsgAdapter; with any other
        // adapter the callback receives null.
        ModuleProxy proxy = adapter instanceof MsgAdapter ? ((MsgAdapter) adapter).getContainer().proxy : null;
        OpenRpCallback response = new OpenRpCallback(message.getFromAccount(), message.getSessionId(), message.getSessionType(), proxy);

        SxyRedPacketAttachment attachment = (SxyRedPacketAttachment) message.getAttachment();
        // Context is cast to Activity, so this holder has to be shown inside an Activity; the
        // attachment's redpackageinfo is what the manager gets to open.
        SxyRedPacketSkipManager.openRedPacket((Activity) context, message, response, attachment.getRedpackageinfo());
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_msg_item;
    }

    /**
     * 根据红包状态码获取提示文字
     */
    private String getStatus(String status) {
        // P2P sessions and all other sessions use separate code tables. The first switch maps a
        // code to an index and the second maps the index to text; unknown codes become -1, match
        // no case and fall through to the empty string.
        int type = 0;
        if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
            switch (status) {
                case "10111":
                    type = 3;
                    break;
                case "10112":
                    type = 1;
                    break;
                case "10114":
                    type = 2;
                    break;
                case "10133":
                    type = 0;
                    break;
                case "10138":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    // Index 0 depends on who sent the packet: the sender sees the view prompt, any
                    // other account the claim prompt.
                    return TextUtils.equals(message.getFromAccount(), UserCache.getAccount()) ? "查看零钱红包" : "领取零钱红包";
                case 1:
                    return "零钱红包已领取";
                case 2:
                    return "零钱红包已过期";
                case 3:
                    return "零钱红包领取人错误";
                case 4:
                    return "零钱红包获取失败";
            }
        } else {
            switch (status) {
                case "10113":
                    type = 4;
                    break;
                case "10117":
                    type = 2;
                    break;
                case "10118":
                    type = 1;
                    break;
                case "10119":
                    type = 3;
                    break;
                case "10123":
                    type = 0;
                    break;
                // 10138 sits in both tables, as index 4 for P2P and 5 here, and each leads to a
                // fetch-failed text.
                case "10138":
                    type = 5;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    return "领取零钱红包";
                case 1:
                    return "您已领取过";
                case 2:
                    return "零钱红包已领完";
                case 3:
                    return "群零钱红包过期";
                case 4:
                    return "加款失败";
                case 5:
                    return "零钱红包信息获取失败";
            }
        }
        // Unknown codes end here and are shown as an empty hint.
        return "";
    }
}
