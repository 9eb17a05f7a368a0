package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;

/**
 * Callback for updateMyInfo; both outcomes are ignored, so a failed profile fetch does not stop
 * the offline-message pull that follows.
 */
class ChatManager$1$1$1 implements GetFriendInfoCallBack {
	final ChatManager$1$1 outer;

	ChatManager$1$1$1(ChatManager$1$1 outer) {
		this.outer = outer;
	}

	public void onSuccess(FriendBean bean) {
	}

	public void onFail(int code, String msg) {
	}
}
