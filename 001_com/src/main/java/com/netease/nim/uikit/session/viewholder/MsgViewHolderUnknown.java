package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A message no other holder shows: a short label of its kind.
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {
    private TextView label;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
        label = findViewById(R.id.message_item_unknown_label);
    }

    @Override
    protected void bindContentView() {
        MsgTypeEnum type = message.getMsgType();
        // Only image and video get their own label. Every other type, including custom messages
        // with no registered holder, reads as unsupported.
        int text = type == MsgTypeEnum.image ? R.string.nim_msg_image
                : type == MsgTypeEnum.video ? R.string.nim_msg_video
                : R.string.nim_msg_unsupported;
        // Prefers the NimUIKit context's resources and falls back to the holder's own context when
        // that is null.
        label.setText(NimUIKit.getContext() != null ? NimUIKit.getContext().getString(text) : context.getString(text));
    }
}
