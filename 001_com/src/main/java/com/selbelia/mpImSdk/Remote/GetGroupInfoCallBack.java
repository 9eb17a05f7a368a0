/*
 * Callback contract that gives one GroupDB on success, or else a code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

public interface GetGroupInfoCallBack {
  void onSuccess(GroupDB group);
  void onFail(int code, String message);
}
