/*
 * Listener that receives QueryMessageBean messages as a list, plus a target string.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.List;

public interface OnReceiveMessageListener {
  void OnReceiveMessage(List<QueryMessageBean> pack, String target);
}
