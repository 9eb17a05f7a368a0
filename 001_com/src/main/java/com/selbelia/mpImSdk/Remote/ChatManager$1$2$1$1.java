package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

/**
 * Runnable that stores a group row, keeping the database write off the callback thread.
 */
class ChatManager$1$2$1$1
implements Runnable {
    final /* synthetic */ ChatManager$1$2$1 this$3;
    final /* synthetic */ GroupDB val$groupDB;

    ChatManager$1$2$1$1(ChatManager$1$2$1 outer, GroupDB groupDB) {
        this.this$3 = outer;
        this.val$groupDB = groupDB;
    }

    public void run() {
        DBHelper.getInstance(ChatManager.Instance().getApplicationContext()).getImDAO().InsertGroup(this.val$groupDB);
    }
}
