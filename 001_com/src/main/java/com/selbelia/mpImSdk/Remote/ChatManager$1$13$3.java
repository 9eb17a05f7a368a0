package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Same as the new-message notifier, used when a stored copy with status other than 1 is
 * overwritten.
 */
class ChatManager$1$13$3 implements Runnable {
	final ChatManager$1$13 outer;
	final DemoMessage demoMessage;
	final MessageDB messageDb;

	ChatManager$1$13$3(ChatManager$1$13 outer, DemoMessage demoMessage, MessageDB messageDb) {
		this.outer = outer;
		this.demoMessage = demoMessage;
		this.messageDb = messageDb;
	}

	public void run() {
		Iterator iterator = this.outer.outer.chatManager.onReceiveMessageListeners.iterator();
		List<QueryMessageBean> messages = new ArrayList<>();
		// Conv type 0 reads from the friend table; any other value reads from the group table.
		if (this.demoMessage.getConvType() == 0) {
			// Only one row is asked for, taken at the stored message's mid.
			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
		} else {
			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(this.messageDb.getConvId(), this.messageDb.getMid(), 1);
		}

		while(iterator.hasNext()) {
			OnReceiveMessageListener listener = (OnReceiveMessageListener)iterator.next();
			// Every listener gets the same list, which may be empty.
			listener.OnReceiveMessage(messages, this.messageDb.getConvId());
		}

	}
}
