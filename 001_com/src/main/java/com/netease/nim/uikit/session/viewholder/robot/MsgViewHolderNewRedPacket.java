/*
 * Renders a red-packet chat bubble and opens the packet when tapped. inflateContentView looks the
 * views up once in the red_packet_msg_item layout, so it must run before bindContentView.
 * bindContentView reads the NewRedPacketAttachment of the bound message. It picks the hint text
 * from the session type, the message status and the attachment's status code, using getStatus. It
 * then sets the opened or unopened art, side-dependent margins, and the title and content.
 * onItemClick rejects messages 24 hours old or more; otherwise it hands the message, a
 * NewRedPacketContext and the attachment's package info to NewRedPacketSkipManage.openRedPacket.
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
import com.velsanor.talk.ui.redpacket.NewRedPacketSkipManage;
import com.velsanor.talk.ui.redpacket.NewRedPacketContext;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 新红包 红包消息项展示
 */

public class MsgViewHolderNewRedPacket extends MsgViewHolderBase {

    /**
     * Filled by inflateContentView and rewritten on every bind, because the holder is reused for
     * other messages.
     */
    ImageView imgIcon;
    TextView txt_title;
    TextView txtContent, txtHint;
    RelativeLayout relBackground;


    public MsgViewHolderNewRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    // 将服务端返回的红包状态码转换为提示文字，单聊与群聊使用不同的状态码
    private String getStatus(String status) {
        // -1 is the fallback: any code missing from the matching switch keeps it, and the method
        // then returns an empty string.
        int statusCode = -1;
        // Only a non-null P2P message uses this table; a null message or any other session type
        // falls through to the second table.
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
            // Code 10133 becomes 0, and its label depends on the viewer: the sender, whose
            // from-account equals the cached account, sees 查看红包 and anyone else sees 领取红包.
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
            // The same code can mean something different in this table: 10138 becomes 5 (红包信息获取失败)
            // here, but 4 (红包获取失败) in P2P.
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

        // The cast requires that this holder is bound only to messages carrying a
        // NewRedPacketAttachment; a null attachment returns early and leaves every view as it was
        // last bound.
        NewRedPacketAttachment attachment = (NewRedPacketAttachment) message.getAttachment();
        if (attachment == null)
            return;
        // Session type value 0 with a status other than 10144, 10114 or 10119: a read or draft
        // message shows 红包已领取, and otherwise the server code is translated through getStatus.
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
            // Session type value 1 with the same excluded codes: draft shows that the packet is
            // used up, read shows 手慢了 only for code 10010, and an unread packet with a non-empty
            // specified field shows 查看红包 to its own sender.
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
            // Any remaining case sets text only for the three excluded codes; for any other code
            // txtHint keeps whatever text it held before.
            if (TextUtils.equals(attachment.getStatus().toString(), "10144")
                    || TextUtils.equals(attachment.getStatus().toString(), "10114") || TextUtils.equals(attachment.getStatus().toString(), "10119")) {
                txtHint.setText("红包已过期");
            }
        }

        // Read and draft count as opened here, as they do for the hint above; the message side
        // picks the left or right bubble art.
        if (isReceivedMessage()) {// 接收到的消息 根据状态设置相应背景样式布局
            relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read ||
                    message.getStatus() == MsgStatusEnum.draft ? R.mipmap.bg_redpacket_left_opened_new : R.mipmap.bg_redpacket_left_unopened_new);
        } else {// 发送的消息 根据状态设置相应背景样式布局
            relBackground.setBackgroundResource(message.getStatus() == MsgStatusEnum.read ||
                    message.getStatus() == MsgStatusEnum.draft ? R.mipmap.bg_redpacket_right_opened_new : R.mipmap.bg_redpacket_right_unopened_new);
        }

        // The icon follows the same opened/unopened rule as the background, so the two always
        // agree.
        imgIcon.setImageResource(message.getStatus() == MsgStatusEnum.read ||
                message.getStatus() == MsgStatusEnum.draft ? R.mipmap.icon_redpacket_opened : R.mipmap.icon_redpacket_unopened);

        // The margins are recomputed on each bind because a recycled holder can switch between the
        // received and sent sides. With a context, the x56 or x38 dimension is converted to pixels
        // and truncated to int; without one, a raw 56 or 38 pixels is used.
        if (imgIcon != null && imgIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            if (params != null) {
                params.leftMargin = context != null ? (int) context.getResources().getDimension(isReceivedMessage() ? com.netease.nim.uikit.R.dimen.x56 : com.netease.nim.uikit.R.dimen.x38)
                        : (isReceivedMessage() ? 56 : 38);
                imgIcon.setLayoutParams(params);
            }
        }

        // The title follows the same pattern: x64 for received and x46 for sent, or 64/46 pixels
        // when there is no context.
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

        // A tap before any message is bound does nothing beyond the base-class handling.
        if (message == null) {
            return;
        }

        // The age is measured in whole hours with integer division. For example, a message sent
        // 86,399,000 ms ago gives 86,399 s and 23 h, so it still opens; at 86,400,000 ms the value
        // reaches 24 and only the toast is shown.
        long today_time = System.currentTimeMillis();
        long message_time = message.getTime();
        long between = (today_time - message_time) / 1000;
        long hour = between / 60 / 60;
        if (hour >= 24) {
            ToastUtils.showToast("红包已超过24小时，无法查看！");
            return;
        }

        // Only a MsgAdapter exposes a container, so with any other adapter the proxy is passed on
        // as null.
        BaseMultiItemFetchLoadAdapter adapter = (BaseMultiItemFetchLoadAdapter) getAdapter();
        ModuleProxy proxy = null;
        if (adapter instanceof MsgAdapter){
            MsgAdapter msgAdapter = (MsgAdapter) adapter;
            proxy = msgAdapter.getContainer().proxy;
        }
        // The context bundles the sender, the session id and type, and the proxy. Casting context
        // to Activity requires that the holder was created with an Activity context.
        NewRedPacketContext redPacketContext = new NewRedPacketContext(message.getFromAccount(), message.getSessionId(), message.getSessionType(),proxy);
        NewRedPacketAttachment redPacketAttachment = (NewRedPacketAttachment) message.getAttachment();
        NewRedPacketSkipManage.openRedPacket((Activity) context, message, redPacketContext, redPacketAttachment.getRedpackageinfo());
    }

}
