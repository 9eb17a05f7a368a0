/*
 * Callback contract that returns FriendRequestBean items as a list, or a failure code with a
 * message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.FriendRequestBean;

import java.util.List;

public interface GetFriendRequestListCallBack {
  void onFail(int code, String message);
  void onSuccess(List<FriendRequestBean> list);
}
