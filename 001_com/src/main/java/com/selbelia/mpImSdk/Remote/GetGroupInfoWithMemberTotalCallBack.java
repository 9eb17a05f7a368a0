/*
 * Callback contract that pairs a GroupDB with an int member total on success, or gives a failure
 * code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

public interface GetGroupInfoWithMemberTotalCallBack {
  void onSuccess(GroupDB group , int memtotal );
  void onFail(int code, String message);
}
