package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

/**
 * Runnable that reports a recalled message, looked up by msgId, to every recall listener.
 */
class ChatManager$1$2$12$1
implements Runnable {
    final /* synthetic */ ChatManager$1$2$12 this$3;
    final /* synthetic */ DemoMessage val$demoMessage;

    ChatManager$1$2$12$1(ChatManager$1$2$12 outer, DemoMessage demoMessage) {
        this.this$3 = outer;
        this.val$demoMessage = demoMessage;
    }

    public void run() {
        QueryMessageBean bean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.val$demoMessage.getMsgId());
        // Listeners are not called when the message cannot be found.
        if (bean == null) return;
        Iterator iterator = this.this$3.this$2.this$1.this$0.onRecallMessageListeners.iterator();
        while (iterator.hasNext()) {
            OnRecallMessageListener onRecallMessageListener = (OnRecallMessageListener)iterator.next();
            onRecallMessageListener.onRecallMessage(bean, this.val$demoMessage.getTarget(), this.val$demoMessage.getFrom());
        }
    }
}
