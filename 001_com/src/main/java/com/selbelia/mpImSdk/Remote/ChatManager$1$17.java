package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;

/**
 * Runnable that stores one prepared message row on the thread it runs on.
 */
class ChatManager$1$17
implements Runnable {
    final /* synthetic */ ChatManager$1 this$1;
    final /* synthetic */ MessageDB val$BCmessage;

    ChatManager$1$17(ChatManager$1 outer, MessageDB messageDB) {
        this.this$1 = outer;
        this.val$BCmessage = messageDB;
    }

    public void run() {
        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(this.val$BCmessage);
    }
}
