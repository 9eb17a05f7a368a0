/*
 * Callback contract: a failure arrives as a code plus a message, and a success as a GroupDB.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;

public interface CreateGroupCallBack {
  void onFail(int code, String message);
  void onSuccess(GroupDB group );
}
