package com.velsanor.talk.app;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetConversationListCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chat channels: the conversations the IM engine keeps on this device (pinned ones
 * first). A friend whose id is among them already has a chat to open.
 */
public class ChannelManager {

    public static List<String> getChannelList() {
        // Ids are added only from onSuccess. The list holds them only after the engine has
        // delivered its callback.
        final List<String> ids = new ArrayList<>();
        ChatManager.Instance().getConversationList(new GetConversationListCallBack() {
            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onSuccess(List<ConversationListBean> list) {
                for (ConversationListBean conversation : list) {
                    ids.add(conversation.getConvId());
                }
            }
        });
        return ids;
    }

    /**
     * Same list as getChannelList().
     */
    public static List<String> getChannelIds() {
        return getChannelList();
    }
}
