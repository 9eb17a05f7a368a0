/*
 * Callback contract that returns a List of FriendBean on success, or a failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;

import java.util.List;

public interface GetFriendListCallBack {
  void onFail(int code, String message);
  void onSuccess(List<FriendBean> list);
}
