/*
 * Shows a rock-paper-scissors chat message as a bare image without a bubble. The base holder gets
 * the layout from getContentResId, finds the image view in inflateContentView, then calls
 * bindContentView, which picks a drawable from the attachment's description text.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.GuessAttachment;

/**
 * 猜拳ViewHolder
 */
public class MsgViewHolderGuess extends MsgViewHolderBase{
    private ImageView imageView;

    private GuessAttachment guessAttachment;

    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chatroom_rock_paper_scissors;
    }

    @Override
    protected void inflateContentView() {
        imageView = view == null ? null : (ImageView) view.findViewById(R.id.message_rock_paper_scissors_body);
    }

    @Override
    protected void bindContentView() {
        // Returns early if the message, its attachment or the image view is missing, so the image
        // is left as it was.
        if (message == null || message.getAttachment() == null || imageView == null) {
            return;
        }
        guessAttachment = (GuessAttachment) message.getAttachment();
        String desc = guessAttachment.getValue().getDesc();
        switch (desc) {
            case "石头":
                imageView.setImageResource(R.drawable.message_view_rock);
                break;
            case "剪刀":
                imageView.setImageResource(R.drawable.message_view_scissors);
                break;
            case "布":
                imageView.setImageResource(R.drawable.message_view_paper);
                break;
            // Any other description leaves the previously set image in place.
            default:
                break;
        }
        // Six dp is converted to pixels for the screen density, e.g. 12 px at density 2.
        imageView.setPadding(ScreenUtil.dip2px(6) ,0,0,0);

    }

    @Override
    protected boolean isShowBubble() {
        // With no bubble, only the image is drawn.
        return false;
    }
}
