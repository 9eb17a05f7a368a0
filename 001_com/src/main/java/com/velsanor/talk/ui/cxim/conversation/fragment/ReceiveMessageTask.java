/*
 * Handles one received batch on the worker thread started by OnReceiveMessage, only for the open
 * conversation. A group notification in the first message can switch the mute banner or the
 * dissolved state through UI-thread calls. The batch then goes to UpdateLocalMessagesTask after
 * 300 ms when the list has rows, or is added as the first rows on the UI thread. It writes the
 * fragment's cursors, which the paging loaders read.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import com.velsanor.talk.utils.DisplayUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;

import java.util.List;

class ReceiveMessageTask implements Runnable {
    /**
     * The fragment's adapter and cursors are accessed directly by this task and by the runnables
     * built from it.
     */
    final ConversationFragment fragment;
    final String conversationId;
    final List<QueryMessageBean> messages;
    ReceiveMessageTask(ConversationFragment conversationFragment, String conversationId,List<QueryMessageBean> messages) {
        this.fragment = conversationFragment;
        this.conversationId = conversationId;
        this.messages = messages;
    }

    @Override
    public void run() {
        //只接收当前会话的消息
        if (!conversationId.equals(fragment.target)) {
            return;
        }
        // Only the first message of the batch is checked for a group notification.
        if (!messages.isEmpty() && messages.get(0).getContent_type() == 12) {
            //关于群聊的通知
            JsonParser parser = new JsonParser();
            // The content must be a JSON object with an integer "type" field; otherwise parsing or
            // getAsInt throws on this thread.
            JsonObject object = parser.parse(messages.get(0).getContent()).getAsJsonObject();
            // Every branch falls through to the list update below, so the notification is also
            // listed as a message.
            int type = object.get("type").getAsInt();
            if (type == 5) {//禁言开启
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(() -> fragment.setMuteStatus(1));
            } else if (type == 6) {//禁言关闭
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(() -> fragment.setMuteStatus(0));
            } else if (type == 1) {//解散
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(() -> fragment.exitGroup(2));
            } else if (type == 300 || type == 301) {
                // Requested from this worker thread. GroupInfoCallback leaves the result unused.
                ChatManager.Instance().getGroupInfo(true, fragment.target, new GroupInfoCallback(this));
            }
        }

        if (messages.size() != 0) {
            // The branch depends on the row count at this moment, read off the UI thread. With
            // rows, UpdateLocalMessagesTask merges or appends; with none, the batch becomes the
            // first rows.
            if (fragment.mConversationMessageAdapter.getItemCount() != 0) {
                DisplayUtils.runDelayed(new UpdateLocalMessagesTask(this), 300);
            } else {
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(() -> {
                        new AddFirstMessageRunnable(this).run();
                        // The item count is read on the UI thread after the add, so the oldest
                        // cursors are set once the first message is in the list.
                        if (fragment.mConversationMessageAdapter.getItemCount() == 1) {
                            fragment.oldestMid = messages.get(0).getMid();
                            fragment.oldestSeq = messages.get(0).getSeq();
                        }
                    });
                // The newest cursors are written at once on this thread from the batch's first
                // message, possibly before the posted add has run.
                fragment.newestMid = messages.get(0).getMid();
                fragment.newestSeq = messages.get(0).getSeq();
            }
        }
    }
}
