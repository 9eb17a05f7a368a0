package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

/**
 * Stores one conversation row through the DAO on the thread that runs this task.
 */
class ChatManager$1$10 implements Runnable {
	final ChatManager$1 outer;
	final ConversationBean conversationBean;

	ChatManager$1$10(ChatManager$1 outer, ConversationBean conversationBean) {
		this.outer = outer;
		this.conversationBean = conversationBean;
	}

	public void run() {
		// Uses the shared gContext, so ChatManager must have set it before this runs.
		DBHelper.getInstance(ChatManager.gContext).getImDAO().insertConv(this.conversationBean);
	}
}
