/*
 * Callback contract that returns one GroupMemberDb on success, or a failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

public interface GetGroupMemberInfoCallBack {
  void onSuccess(GroupMemberDb member);
  void onFail(int code, String message);
}
