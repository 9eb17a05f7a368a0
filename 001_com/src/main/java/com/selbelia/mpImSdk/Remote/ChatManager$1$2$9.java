package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

/**
 * Stores one conversation row on its own thread, off the calling thread.
 */
class ChatManager$1$2$9 implements Runnable {
    final ChatManager$1$2 this$2;
    final ConversationBean val$conversationBean;

    ChatManager$1$2$9(final ChatManager$1$2 this$2, final ConversationBean val$conversationBean) {
        this.this$2 = this$2;
        this.val$conversationBean = val$conversationBean;
    }

    @Override
    public void run() {
        DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(val$conversationBean);
    }
}
