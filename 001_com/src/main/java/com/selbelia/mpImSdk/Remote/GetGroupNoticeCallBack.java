/*
 * Callback contract that returns one GroupNoticeBean, or a code and a message on failure.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.GroupNoticeBean;

public interface GetGroupNoticeCallBack {
  void onFail(int code, String message);
  void onSuccess(GroupNoticeBean bean);
}
