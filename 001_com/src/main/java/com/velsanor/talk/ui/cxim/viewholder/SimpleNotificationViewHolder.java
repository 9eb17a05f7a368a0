package com.velsanor.talk.ui.cxim.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;

import butterknife.BindView;

/**
 * A notice in the middle of the chat (content type 0, such as a recalled message, and group notices,
 * type 12): shows the "message" of the notice's JSON, or the text as it is.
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
        notificationTextView.setText(noticeText(message.getContent()));
    }

    static String noticeText(String content) {
        if (content == null) {
            return "";
        }
        try {
            JsonElement element = new JsonParser().parse(content);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                JsonElement text = object.get("message");
                if (text != null && text.isJsonPrimitive()) {
                    return text.getAsString();
                }
            }
        } catch (RuntimeException notJson) {
            // plain text
        }
        return content;
    }

    @Override
    public String contextConfirmPrompt(Context context, String tag) {
        return null;
    }

    @Override
    public boolean contextMenuItemFilter(QueryMessageBean message, String tag) {
        return true;
    }

    @Override
    public String contextMenuTitle(Context context, String tag) {
        return null;
    }
}
