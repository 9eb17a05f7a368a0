package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

/**
 * Runnable that looks up a recalled message by msgId and passes it with target and sender to every
 * recall listener.
 */
class ChatManager$1$15
implements Runnable {
    final /* synthetic */ ChatManager$1 this$1;
    final /* synthetic */ JsonObject val$jsonObject;

    ChatManager$1$15(ChatManager$1 outer, JsonObject jsonObject) {
        this.this$1 = outer;
        this.val$jsonObject = jsonObject;
    }

    public void run() {
        QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.val$jsonObject.get("msgId").getAsLong());
        // Listeners are not called when the message is not stored locally.
        if (bean == null) return;
        Iterator iterator = this.this$1.this$0.onRecallMessageListeners.iterator();
        while (iterator.hasNext()) {
            OnRecallMessageListener onRecallMessageListener = (OnRecallMessageListener)iterator.next();
            onRecallMessageListener.onRecallMessage(bean, this.val$jsonObject.get("target").getAsString(), this.val$jsonObject.get("from").getAsString());
        }
    }
}
