/*
 * Shows a red-packet message in the chat list and starts grabbing the packet when it is tapped.
 * Views are looked up from red_packet_msg_item in inflateContentView and then filled by
 * bindContentView from the message's RedPacketAttachment. The hint comes from the session type,
 * the message status and the server status code, which getStatus turns into text. The background,
 * icon and left margins follow the opened state and the message side. onItemClick stops at a
 * 24-hour age limit; otherwise it builds a RedPacketContext and calls
 * RedPacketSkipManage.grabRedPacket with the attachment's package info.
 */
package com.netease.nim.uikit.session.viewholder.robot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.redpacket.RedPacketSkipManage;
import com.velsanor.talk.ui.redpacket.RedPacketContext;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    /**
     * Set once in inflateContentView; each bind overwrites their content and margins for the
     * current message.
     */
    ImageView imgIcon;
    TextView txt_title;
    TextView txtContent, txtHint;
    RelativeLayout relBackground;


    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    private String getStatus(String status) {
        // Stays -1 when the code matches no case, which makes the method return an empty string.
        int statusCode = -1;
        // The P2P table applies only when a message is bound and it is P2P; every other case uses
        // the group table below.
        if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
            switch (status) {
                case "10111":
                    statusCode = 1;
                    break;
                case "10133":
                    statusCode = 0;
                    break;
                case "10112":
                    statusCode = 2;
                    break;
                case "10138":
                    statusCode = 4;
                    break;
                case "10114":
                    statusCode = 3;
                    break;
            }
            // For 10133 (mapped to 0), the sender sees 查看红包, while any other account sees 领取红包.
            if (statusCode == 0) {
                if (message != null && TextUtils.equals(message.getFromAccount(), UserCache.getAccount())) {
                    return "查看红包";
                } else {
                    return "领取红包";
                }
            } else if (statusCode == 1) {
                return "红包领取人错误";
            } else if (statusCode == 2) {
                return "红包已领取";
            } else if (statusCode == 3) {
                return "红包已过期";
            } else if (statusCode == 4) {
                return "红包获取失败";
            } else {
                return "";
            }
        } else {
            // Codes are matched again here, and some differ from P2P: 10138 becomes 5 here and
            // yields 红包信息获取失败.
            switch (status) {
                case "10123":
                    statusCode = 0;
                    break;
                case "10117":
                    statusCode = 3;
                    break;
                case "10118":
                    statusCode = 1;
                    break;
                case "10113":
                    statusCode = 4;
                    break;
                case "10138":
                    statusCode = 5;
                    break;
                case "10119":
                    statusCode = 2;
                    break;
            }

            if (statusCode == 0) {
                return "领取红包";
            } else if (statusCode == 1) {
                return "您已领取过";
            } else if (statusCode == 2) {
                return "群红包过期";
            } else if (statusCode == 3) {
                return "红包已领完";
            } else if (statusCode == 4) {
                return "加款失败";
            } else if (statusCode == 5) {
                return "红包信息获取失败";
            } else {
                return "";
            }
        }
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
    protected int getContentResId() {
        return R.layout.red_packet_msg_item;
    }

    @Override
    protected void bindContentView() {

        // The cast assumes the message carries a RedPacketAttachment; a null attachment skips all
        // updates, so the previous contents stay visible.
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        if (attachment == null)
            return;
        // For session value 0 and a status outside 10144, 10114 and 10119, a read or draft message
        // reads 红包已领取, and anything else goes through getStatus.
        if (message.getSessionType().getValue() == 0 && !TextUtils.equals(attachment.getStatus().toString(), "10144")
                && !TextUtils.equals(attachment.getStatus().toString(), "10114") && !TextUtils.equals(attachment.getStatus().toString(), "10119")) {
            if (message.getFromAccount().equals(AppPreferences.getAccount())) {
                txtHint.setText(message.getStatus() == MsgStatusEnum.read ||
                        message.getStatus() == MsgStatusEnum.draft ? "红包已领取" : getStatus(attachment.getStatus()));
            } else {
                txtHint.setText(message.getStatus() == MsgStatusEnum.read ||
                        message.getStatus() == MsgStatusEnum.draft ? "红包已领取" : getStatus(attachment.getStatus()));
            }
        } else if (message.getSessionType().getValue() == 1 && !TextUtils.equals(attachment.getStatus().toString(), "10144")
                && !TextUtils.equals(attachment.getStatus().toString(), "10114") && !TextUtils.equals(attachment.getStatus().toString(), "10119")) {
            // For session value 1 with the same exclusions, draft shows that the packet is used
            // up. Read shows 手慢了 only when the code is 10010. An unread packet with a non-empty
            // specified field shows 查看红包 to its sender.
            if (message.getStatus() == MsgStatusEnum.draft) {
                txtHint.setText("红包已被领完");
            } else if (message.getStatus() == MsgStatusEnum.read) {
                if (attachment.getStatus().equals("10010")) {
                    txtHint.setText("手慢了，红包已派完");
                } else {
                    txtHint.setText("红包已领取");
                }
            } else {
                if (!TextUtils.isEmpty(attachment.getSpecified()) && TextUtils.equals(message.getFromAccount(), UserCache.getAccount())) {
                    txtHint.setText("查看红包");
                } else {
                    txtHint.setText(getStatus(attachment.getStatus()));
                }
            }
        } else {
            // The three excluded codes end here and show 红包已过期; any other code in this branch
            // leaves the hint unchanged.
            if (TextUtils.equals(attachment.getStatus().toString(), "10144")
                    || TextUtils.equals(attachment.getStatus().toString(), "10114") || TextUtils.equals(attachment.getStatus().toString(), "10119")) {
                txtHint.setText("红包已过期");
            }
        }

        // Read and draft mean opened: a received message uses the left art and a sent message the
        // right art.
        if (isReceivedMessage()) {// 接收到的消息 根据状态设置相应背景样式布局
            relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read ||
                    message.getStatus() == MsgStatusEnum.draft ? R.mipmap.bg_redpacket_left_opened_new : R.mipmap.bg_redpacket_left_unopened_new);
        } else {// 发送的消息 根据状态设置相应背景样式布局
            relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read ||
                    message.getStatus() == MsgStatusEnum.draft ? R.mipmap.bg_redpacket_right_opened_new : R.mipmap.bg_redpacket_right_unopened_new);
        }

        // The icon uses the same status test as the background.
        imgIcon.setImageResource(message.getStatus() == MsgStatusEnum.read ||
                message.getStatus() == MsgStatusEnum.draft ? R.mipmap.icon_redpacket_opened : R.mipmap.icon_redpacket_unopened);

        // The margins are reset on each bind so that reused holders match the current side. The
        // x56 or x38 dimension comes from resources when a context exists; otherwise a literal 56
        // or 38 pixels is used.
        if (imgIcon != null && imgIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            if (params != null) {
                params.leftMargin = context != null ? (int) context.getResources().getDimension(isReceivedMessage() ? com.netease.nim.uikit.R.dimen.x56 : com.netease.nim.uikit.R.dimen.x38)
                        : (isReceivedMessage() ? 56 : 38);
                imgIcon.setLayoutParams(params);
            }
        }

        // The title margin uses x64 or x46 in the same way, with 64/46 as the fallback.
        if (txt_title != null && txt_title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txt_title.getLayoutParams();
            if (params != null) {
                params.leftMargin = context != null ? (int) context.getResources().getDimension(isReceivedMessage() ? com.netease.nim.uikit.R.dimen.x64 : com.netease.nim.uikit.R.dimen.x46)
                        : (isReceivedMessage() ? 64 : 46);
                txt_title.setLayoutParams(params);
            }
        }

        txtContent.setText(attachment.getRpContent());
        txt_title.setText(attachment.getRpTitle());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onItemClick() {
        super.onItemClick();

        // Without a bound message, only the base click handling runs.
        if (message == null) {
            return;
        }

        // The hours are floored by integer division. For example, 90,000,000 ms gives 90,000 s and
        // 25 h, so the toast is shown; 82,800,000 ms gives 23 h and the grab proceeds.
        long today_time = System.currentTimeMillis();
        long message_time = message.getTime();
        long between = (today_time - message_time) / 1000;
        long hour = between / 60 / 60;
        if (hour >= 24) {
            ToastUtils.showToast("红包已超过24小时，无法查看！");
            return;
        }

        // The proxy is taken from the MsgAdapter container when available and stays null for any
        // other adapter.
        BaseMultiItemFetchLoadAdapter adapter = (BaseMultiItemFetchLoadAdapter) getAdapter();
        ModuleProxy proxy = null;
        if (adapter instanceof MsgAdapter){
            MsgAdapter msgAdapter = (MsgAdapter) adapter;
            proxy = msgAdapter.getContainer().proxy;
        }
        // The sender, session id, session type and proxy go into the context. The context field
        // must be an Activity for the cast to succeed.
        RedPacketContext redPacketContext = new RedPacketContext(message.getFromAccount(), message.getSessionId(), message.getSessionType(),proxy);
        RedPacketAttachment redPacketAttachment = (RedPacketAttachment) message.getAttachment();
        RedPacketSkipManage.grabRedPacket((Activity) context, message, redPacketContext, redPacketAttachment.getRedpackageinfo());
    }

}
