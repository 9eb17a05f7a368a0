/*
 * Callback contract that returns GroupInfo network entities as a list, rather than GroupDB
 * records, or a failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.ImNet.entity.GroupInfo;

import java.util.List;

public interface GroupListCallback {
  void onFail(int code, String message);
  void onSuccess(List<GroupInfo> groups);
}
