package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

/**
 * Stores the given conversation record on the calling thread.
 */
class ChatManager$1$2$6 implements Runnable {
   final ChatManager$1$2 parent;
   final ConversationBean val$conversationBean;

   ChatManager$1$2$6(ChatManager$1$2 parent, ConversationBean conversationBean) {
      this.parent = parent;
      this.val$conversationBean = conversationBean;
   }

   public void run() {
      DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.val$conversationBean);
   }
}
