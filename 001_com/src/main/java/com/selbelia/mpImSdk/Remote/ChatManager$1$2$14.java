package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

/**
 * Looks up the message named by "msgId" and, when found, passes it to every recall listener.
 */
class ChatManager$1$2$14 implements Runnable {
   final ChatManager$1$2 parent;
   final JsonObject val$jsonObject;

   ChatManager$1$2$14(ChatManager$1$2 parent, JsonObject jsonObject) {
      this.parent = parent;
      this.val$jsonObject = jsonObject;
   }

   public void run() {
      // The event must carry "msgId", "target" and "from", or the matching get call returns null
      // and throws.
      QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.val$jsonObject.get("msgId").getAsLong());
      // Listeners are not called when the message is not stored locally.
      if (bean != null) {
         Iterator iterator = this.parent.owner.manager.onRecallMessageListeners.iterator();

         while(iterator.hasNext()) {
            OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
            listener.onRecallMessage(bean, this.val$jsonObject.get("target").getAsString(), this.val$jsonObject.get("from").getAsString());
         }
      }

   }
}
