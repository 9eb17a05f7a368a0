/*
 * Callback contract that returns ApplyGroupBean items as a list, or a failure code with a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.ApplyGroupBean;

import java.util.List;

public interface GetGroupApplyListCallBack {
  void onFail(int code, String message);
  void onSuccess(List<ApplyGroupBean> list);
}
