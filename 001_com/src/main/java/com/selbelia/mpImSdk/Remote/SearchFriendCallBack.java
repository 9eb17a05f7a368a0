/*
 * Callback contract that returns FriendAddBean results as a list, or a failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.FriendAddBean;

import java.util.List;

public interface SearchFriendCallBack {
  void onFail(int code, String message);
  void onSuccess(List<FriendAddBean> friendBeans);
}
