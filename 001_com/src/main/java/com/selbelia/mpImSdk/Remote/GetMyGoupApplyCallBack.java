/*
 * Callback contract that returns a single ApplyGroupBean on success, or a failure code and a
 * message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.ApplyGroupBean;

public interface GetMyGoupApplyCallBack {

  void onFail(int code, String message);
  void onSuccess(ApplyGroupBean groupApply);
}
