package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

/**
 * Stores the given conversation; meant to run away from the MQTT callback thread.
 */
class ChatManager$1$2$15 implements Runnable {
   final ChatManager$1$2 parent;
   final ConversationBean val$conversationBean;

   ChatManager$1$2$15(ChatManager$1$2 parent, ConversationBean conversationBean) {
      this.parent = parent;
      this.val$conversationBean = conversationBean;
   }

   public void run() {
      DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.val$conversationBean);
   }
}
