package com.selbelia.mpImSdk.Remote;

class ChatManager$1$1 implements Runnable {
	final ChatManager$1 outer;

	ChatManager$1$1(ChatManager$1 outer) {
		this.outer = outer;
	}

	public void run() {
		// Both calls are started in this order; the profile callback does nothing, so
		// getOfflineMessage does not wait for it.
		this.outer.chatManager.updateMyInfo(new ChatManager$1$1$1(this));
		this.outer.chatManager.getOfflineMessage();
	}
}
