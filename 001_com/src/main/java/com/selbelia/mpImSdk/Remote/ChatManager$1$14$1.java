package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.Iterator;

/**
 * Delayed recall notifier; same behaviour as the one used by ChatManager$1$13.
 */
class ChatManager$1$14$1 implements Runnable {
	final ChatManager$1$14 outer;
	final DemoMessage demoMessage;

	ChatManager$1$14$1(ChatManager$1$14 outer, DemoMessage demoMessage) {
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
				listener.onRecallMessage(recalled, this.demoMessage.getTarget(), this.demoMessage.getFrom());
			}
		}

	}
}
