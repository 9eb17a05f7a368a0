package com.velsanor.talk.ui.cxim.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.GroupEventMessageParser;
import com.velsanor.talk.utils.ImNoticeHelper;

import butterknife.BindView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice in the middle of the chat: a system notice (content type 0, such as a recalled message), a
 * group event (type 12), read with the app's notice parsers, or a call record (type 18); a message of a
 * type this version has no holder for says it cannot be shown.
 */
public class SimpleNotificationViewHolder extends MessageContentViewHolder {
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public SimpleNotificationViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(QueryMessageBean message, int position) {
        super.onBind(message, position);
        this.message = message;
        this.position = position;
        Context context = itemView.getContext();
        // Any other content type leaves text null. Null or empty text, including empty parser
        // output, shows the unsupported-type string.
        String text = null;
        if (message.getContent_type() == 12) {
            text = GroupEventMessageParser.getInstance(context).formatEvent(message.getContent());
        } else if (message.getContent_type() == 0) {
            text = ImNoticeHelper.getInstance(context).parseNotice(message.getContent(), message.getDisplay_name());
        } else if (message.getContent_type() == 18) {
            // a call record, read as the conversation list reads it: status 1 a video call, else a voice call
            try {
                // optInt gives 0 for a missing status, so a record without one reads as a voice
                // call.
                text = new JSONObject(message.getContent()).optInt("status") == 1 ? "[视频通话]" : "[语音通话]";
            } catch (JSONException e) {
                text = "[音视频通话]";
            }
        }
        notificationTextView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.unsupport_desc_new) : text);
    }

    /**
     * A notice gives no confirm prompt and no menu title.
     */
    @Override
    public String contextConfirmPrompt(Context context, String tag) {
        return null;
    }

    @Override
    public boolean contextMenuItemFilter(QueryMessageBean message, String tag) {
        // This returns true for every tag alike.
        return true;
    }

    @Override
    public String contextMenuTitle(Context context, String tag) {
        return null;
    }
}
