package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

/**
 * Inserts the group record built from a group-info reply, running on its own thread.
 */
class ChatManager$1$2$4$1 implements Runnable {
   final ChatManager$1$2$4 parent;
   final GroupDB val$groupDB;

   ChatManager$1$2$4$1(ChatManager$1$2$4 parent, GroupDB groupDB) {
      this.parent = parent;
      this.val$groupDB = groupDB;
   }

   public void run() {
      DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertGroup(this.val$groupDB);
   }
}
