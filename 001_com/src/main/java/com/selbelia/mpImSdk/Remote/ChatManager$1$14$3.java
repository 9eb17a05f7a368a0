package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads up to listSize older messages from mid and hands them to the offline listeners.
 */
class ChatManager$1$14$3 implements Runnable {
	final ChatManager$1$14 outer;
	final int convType;
	final String convId;
	final long mid;
	final int listSize;

	ChatManager$1$14$3(ChatManager$1$14 outer, int convType, String convId, long mid, int listSize) {
		this.outer = outer;
		this.convType = convType;
		this.convId = convId;
		this.mid = mid;
		this.listSize = listSize;
	}

	public void run() {
		new ArrayList<QueryMessageBean>();
		List<QueryMessageBean> messages;
		// Conv type 0 uses the friend table, any other value the group table.
		if (this.convType == 0) {
			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldFriendMessage(this.convId, this.mid, this.listSize);
		} else {
			messages = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryOldGroupMessage(this.convId, this.mid, this.listSize);
		}

		// Iterates onFriendRequestReceiveListeners, but casts each entry to
		// OfflineMsgReceiveListener, so every entry there must be of that type.
		Iterator iterator = this.outer.outer.chatManager.onFriendRequestReceiveListeners.iterator();

		while(iterator.hasNext()) {
			OfflineMsgReceiveListener listener = (OfflineMsgReceiveListener)iterator.next();
			listener.OfflineMsgReceive(messages, this.convId);
		}

	}
}
