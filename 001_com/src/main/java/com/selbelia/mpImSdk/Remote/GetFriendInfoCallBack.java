/*
 * Callback contract that returns a single FriendBean on success, or otherwise a code and a
 * message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;

public interface GetFriendInfoCallBack {
  void onFail(int code, String message);
  void onSuccess(FriendBean friendBean);
}
