/*
 * Callback contract that hands over a list of ConversationListBean entries on success, or a
 * failure code and a message.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;

import java.util.List;

public interface GetConversationListCallBack {
  void onFail(int code, String message);
  void onSuccess(List<ConversationListBean> list);
}
