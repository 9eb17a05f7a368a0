package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

/**
 * Runnable that stores one conversation on the thread it runs on, off the caller.
 */
class ChatManager$1$16
implements Runnable {
    final /* synthetic */ ChatManager$1 this$1;
    final /* synthetic */ ConversationBean val$conversationBean;

    ChatManager$1$16(ChatManager$1 outer, ConversationBean conversationBean) {
        this.this$1 = outer;
        this.val$conversationBean = conversationBean;
    }

    public void run() {
        DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.val$conversationBean);
    }
}
