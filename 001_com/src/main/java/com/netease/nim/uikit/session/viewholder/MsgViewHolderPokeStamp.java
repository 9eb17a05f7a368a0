/*
 * Renders a "poke" chat message as a self-drawn bubble whose side, padding and text colour depend
 * on whether the message was received or sent. inflateContentView must run before bindContentView,
 * because binding reads the TextView it looks up; each binding step does nothing if that view was
 * not found. The shown text is a fixed poke label followed by the message's own text content.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.PokeStampAttachment;
import com.netease.nimlib.sdk.msg.model.NIMMessage;

/**
 * 戳一戳
 */

public class MsgViewHolderPokeStamp extends MsgViewHolderBase{

    private TextView txt_poke_stamp_content;
    private PokeStampAttachment mPokeStampAttachment;

    public MsgViewHolderPokeStamp(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        // The lookup goes through the holder's inflated view and leaves the field null when that
        // view is absent, so every later use checks for null first.
        txt_poke_stamp_content  = view != null ? (TextView) view.findViewById(com.velsanor.talk.R.id.txt_poke_stamp_content) : null;
    }

    @Override
    protected void bindContentView() {

        // Background and padding are set on every bind because holders are reused for both
        // received and sent messages.
        layoutDirection();
        if (txt_poke_stamp_content != null) {
            txt_poke_stamp_content.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        }
        // The text is set only when the message carries an attachment; otherwise the view keeps
        // whatever text it showed before.
        if (message != null){
            if (message.getAttachment()!=null){
                if (txt_poke_stamp_content != null) {
                    txt_poke_stamp_content.setText(addPokeStamp(message.getContent()));
                }
            }
        }

    }

    private void layoutDirection(){
        if (txt_poke_stamp_content == null) {
            return;
        }
        if (isReceivedMessage())
        {
            txt_poke_stamp_content.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
            // The wider 15dp padding goes on the left for received messages and moves to the right
            // for sent ones.
            txt_poke_stamp_content.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        }
        else
        {
            txt_poke_stamp_content.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
            txt_poke_stamp_content.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    private String addPokeStamp(String content){
        String strPokeStamp = "戳一戳  ";
        // Null or empty content leaves just the label with its two trailing spaces, e.g. content
        // "hi" gives "戳一戳  hi".
        strPokeStamp += TextUtils.isEmpty(content) ? "" : content;
        return strPokeStamp;
    }

    @Override
    protected boolean isShowBubble() {
        // Returns false because layoutDirection supplies the bubble background itself.
        return false;
    }

    @Override
    protected int getContentResId() {
        return com.velsanor.talk.R.layout.poke_stamp_item;
    }

}
