/*
 * Callback contract that hands over a List of GroupDB records, or a failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

import java.util.List;

public interface GetGroupListCallBack {
  void onFail(int code, String message);
  void onSuccess(List<GroupDB> groups);
}
