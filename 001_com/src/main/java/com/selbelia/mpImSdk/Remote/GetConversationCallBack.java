/*
 * Callback contract that delivers one ConversationBean on success, or a code and a message on
 * failure.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;

public interface GetConversationCallBack {
  void onSuccess(ConversationBean conversation);
  void onFail(int code, String message);
}
