/*
 * Listener that receives a QueryMessageBean along with target and messageId strings.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

public interface OnRecallMessageListener {
  void onRecallMessage(QueryMessageBean msg, String target, String messageId);
}
