/*
 * Listener that receives a single QueryMessageBean, with no target or identifier strings.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

public interface OnUpdateMessageListener {
  void OnUpdateMessage(QueryMessageBean msg);
}
