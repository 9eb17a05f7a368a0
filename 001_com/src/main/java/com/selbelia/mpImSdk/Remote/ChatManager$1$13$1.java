package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

/**
 * Runs 300 ms after a recall notice, once the recalled text has been written.
 */
class ChatManager$1$13$1 implements Runnable {
	final ChatManager$1$13 outer;
	final DemoMessage demoMessage;

	ChatManager$1$13$1(ChatManager$1$13 outer, DemoMessage demoMessage) {
		this.outer = outer;
		this.demoMessage = demoMessage;
	}

	public void run() {
		QueryMessageBean recalled = DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessageBYMSGID(this.demoMessage.getMsgId());
		// If no stored message has this msgId, no listener is called.
		if (recalled != null) {
			Iterator iterator = this.outer.outer.chatManager.onRecallMessageListeners.iterator();

			while(iterator.hasNext()) {
				OnRecallMessageListener listener = (OnRecallMessageListener)iterator.next();
				// Listeners get the updated row plus the notice's target and sender.
				listener.onRecallMessage(recalled, this.demoMessage.getTarget(), this.demoMessage.getFrom());
			}
		}

	}
}
