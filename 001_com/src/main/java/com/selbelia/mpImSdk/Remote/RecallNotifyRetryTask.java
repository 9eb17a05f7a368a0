/*
 * Looks up the stored message whose id matches demoMessage's msgId. When a row exists, it notifies
 * each recall listener on the chat manager reached through owner. Its body matches
 * RecallNotifyTask.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

class RecallNotifyRetryTask implements  Runnable{
    final ChatMqttCallback.OfflineMessagePullTask owner;
    final DemoMessage demoMessage;

    RecallNotifyRetryTask(ChatMqttCallback.OfflineMessagePullTask owner, DemoMessage demoMessage) {
        this.owner = owner;
        this.demoMessage = demoMessage;

    }

    @Override
    public void run() {
        QueryMessageBean queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(demoMessage.getMsgId());
        // With no matching row, no listener is called, so the recall is dropped here.
        if(queryMessageBean!=null){
            Iterator iterator = owner.outer.outer.chatManager.onRecallMessageListeners.iterator();
            OnRecallMessageListener onRecallMessageListener;
            while (iterator.hasNext()) {
                onRecallMessageListener = (OnRecallMessageListener) iterator.next();
                // Listeners get the stored bean rather than demoMessage, plus the incoming
                // message's target and from values.
                onRecallMessageListener.onRecallMessage(queryMessageBean,demoMessage.getTarget(),demoMessage.getFrom());
            }
        }
    }
}
