/*
 * Queries the local message store for one conversation, passing convId, mid and listSize to a
 * friend or group DAO query. It then hands the result to every offline-message listener registered
 * on the chat manager reached through owner.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OfflineNotifyTask implements Runnable {
    final ChatMqttCallback.OfflineMessagePullTask owner;
    final int convType;
    final String convId;
    final long mid;
    final int listSize;

    OfflineNotifyTask(ChatMqttCallback.OfflineMessagePullTask owner,int convType,String convId,long mid,int listSize) {
        this.owner = owner;
        this.convType = convType;
        this.convId = convId;
        this.mid = mid;
        this.listSize = listSize;
    }

    @Override
    public void run() {
        List<QueryMessageBean> queryMessageBean = new ArrayList<>();
        // A convType of 0 selects the friend-message query; every other value, negatives included,
        // goes to the group-message query.
        if(convType==0){
            queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(convId,mid,listSize);
        }
        else{
            queryMessageBean = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(convId,mid,listSize);
        }
        // The listener collection belongs to the chat manager two levels out from owner, and the
        // raw iterator needs a cast on each element.
        Iterator iterator = owner.outer.outer.chatManager.offlineMsgReceiveListeners.iterator();
        OfflineMsgReceiveListener offlineMsgReceive;
        while (iterator.hasNext()) {
            offlineMsgReceive = (OfflineMsgReceiveListener) iterator.next();
            // Every listener receives the same list object and the same convId, in the
            // collection's iteration order.
            offlineMsgReceive.OfflineMsgReceive(queryMessageBean,convId);
        }
    }
}
