package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

/**
 * Stores one group row on its own thread, off the thread that delivered the network callback.
 */
class ChatManager$1$5$1 implements Runnable {
    final ChatManager$1$5 this$2;
    final GroupDB val$groupDB;

    ChatManager$1$5$1(final ChatManager$1$5 this$2, final GroupDB val$groupDB) {
        this.this$2 = this$2;
        this.val$groupDB = val$groupDB;
    }

    @Override
    public void run() {
        DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(val$groupDB);
    }
}
