/*
 * Renders a group AA split message in the chat list. inflateContentView caches the child views,
 * and bindContentView then reads the AaAttachment to set the title, icon, bubble background and a
 * hint line. Each of these is chosen by message status, which is read, draft or anything else, and
 * by whether the message was received or sent. For a received message, the hint comes from gethint
 * using the split entry whose id matches the current account. For a sent message, the hint is
 * fixed text.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.aa.bean.AaBean;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.AaAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class AaViewHolder extends MsgViewHolderBase {

    /**
     * These views are assigned in inflateContentView, which must run before bindContentView uses
     * them.
     */
    ImageView aaIcon;
    TextView aaMsg;
    TextView aaHint;
    RelativeLayout aaMsgBg;
    View left_view;

    public AaViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter,false);
    }

    @Override
    protected void inflateContentView() {
        aaIcon = (ImageView) findViewById(R.id.aa_icon);
        aaMsg= (TextView) findViewById(R.id.aa_msg);
        aaHint = (TextView) findViewById(R.id.aa_hint);
        aaMsgBg = (RelativeLayout) findViewById(R.id.aa_msg_bg);
        left_view = findViewById(R.id.left_view);
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is hidden only in chat-room sessions and is shown in every other session
        // type.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected void bindContentView() {
        // The cast assumes that only AA attachments are routed to this holder. The title is read
        // only when the group AA bean is present.
        AaAttachment attachment= (AaAttachment) message.getAttachment();
        // If the attachment or its group bean is null, the title is set to null, which clears the
        // text left over from a recycled row.
        aaMsg.setText(attachment!=null&&attachment.getGaabean()!=null?attachment.getGaabean().getTitle():null);
        // A read status selects the disabled icon, a draft status selects the timeout icon, and
        // any other status uses the normal icon.
        if (message.getStatus()== MsgStatusEnum.read){
            aaIcon.setImageResource(R.mipmap.aa_msg_icon_dis);
        }else if (message.getStatus()== MsgStatusEnum.draft){
            aaIcon.setImageResource(R.mipmap.aa_msg_icon_timeout);
        }else {
            aaIcon.setImageResource(R.mipmap.aa_msg_icon);
        }
        if (isReceivedMessage()) {
            left_view.setVisibility(View.VISIBLE);
            // The read and draft statuses share the same disabled left bubble. Only other statuses
            // get the active one.
            if (message.getStatus()== MsgStatusEnum.read){
                aaMsgBg.setBackgroundResource(R.mipmap.aa_msg_left_dis);
            }else if (message.getStatus()== MsgStatusEnum.draft){
                aaMsgBg.setBackgroundResource(R.mipmap.aa_msg_left_dis);
            }else {
                aaMsgBg.setBackgroundResource(R.mipmap.aa_msg_left);
            }
            // The hint is set only when the current account appears in the split list. If there is
            // no match, the hint is left empty.
            aaHint.setText("");
            if (attachment!=null&&attachment.getGaabean()!=null&&attachment.getGaabean().getAaBeans()!=null){
                // The loop stops at the first entry whose id matches the current account, so any
                // later duplicate entry for that account is ignored.
                for (AaBean aaBean:attachment.getGaabean().getAaBeans()){
                    if (TextUtils.equals(AppPreferences.getId(),aaBean.getId())){
                        aaHint.setText(gethint(aaBean));
                        break;
                    }
                }
            }
        } else {
            // The draft case shows the same text that gethint returns for a draft status, so both
            // sides show the timeout state alike.
            if (message.getStatus()== MsgStatusEnum.draft){
                aaHint.setText("已超时");
            }else {
            aaHint.setText("你发起了一笔群AA");
            }
            left_view.setVisibility(View.GONE);
            // The read and draft statuses share the disabled right bubble.
            if (message.getStatus()== MsgStatusEnum.read||message.getStatus()== MsgStatusEnum.draft){
                aaMsgBg.setBackgroundResource(R.mipmap.aa_msg_dis);
            }else {
                aaMsgBg.setBackgroundResource(R.mipmap.aa_msg);
            }
        }
    }


    /**
     * Draft status wins over everything else and returns the timeout text whatever the type is.
     * Type "1" builds the paying sentence, and any other type builds the receiving one. A read
     * status inserts the completed marker. Otherwise a pay or may-receive word is inserted. For
     * example, type "1", price 20 and a status that is neither read nor draft give "你需要付款20元".
     */
    private String gethint(AaBean bean){
        if (message.getStatus()== MsgStatusEnum.draft){
            return "已超时";
        }
        if (TextUtils.equals(bean.getType(),"1")){
            StringBuilder sb = new StringBuilder();
            sb.append("你");
            if (message.getStatus()== MsgStatusEnum.read){
                sb.append("已");
            }else {
                sb.append("需要");
            }

            sb.append("付款");
            sb.append(bean.getPrice());
            sb.append("元");
            return sb.toString();
        }else {
            StringBuilder sb = new StringBuilder();
            sb.append("你");
            if (message.getStatus()== MsgStatusEnum.read){
                sb.append("已");
            }else {
                sb.append("可以");
            }

            sb.append("收款");
            sb.append(bean.getPrice());
            sb.append("元");
            return sb.toString();
        }
    }


    @Override protected int getContentResId() {
        // This layout must contain aa_icon, aa_msg, aa_hint, aa_msg_bg and left_view, or the
        // lookups in inflateContentView return null.
        return R.layout.aa_msg_item;
    }
}
