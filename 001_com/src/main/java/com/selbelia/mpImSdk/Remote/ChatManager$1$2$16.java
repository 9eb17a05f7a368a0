package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;

/**
 * Stores one message record as given, with no checks of its own.
 */
class ChatManager$1$2$16 implements Runnable {
   final ChatManager$1$2 parent;
   final MessageDB val$bcMessage;

   ChatManager$1$2$16(ChatManager$1$2 parent, MessageDB bcMessage) {
      this.parent = parent;
      this.val$bcMessage = bcMessage;
   }

   public void run() {
      DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(this.val$bcMessage);
   }
}
