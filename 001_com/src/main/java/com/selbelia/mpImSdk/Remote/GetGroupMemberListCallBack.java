/*
 * Callback contract that returns GroupMemberDb records as a list; a failure reports an int code
 * and message text.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;

import java.util.List;

public interface GetGroupMemberListCallBack {

  void onFail(int code, String message);
  void onSuccess(List<GroupMemberDb> list);
}
