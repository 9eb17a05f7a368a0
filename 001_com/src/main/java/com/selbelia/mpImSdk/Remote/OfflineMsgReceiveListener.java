/*
 * Listener that receives a list of QueryMessageBean messages together with a target string.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import java.util.List;

public interface OfflineMsgReceiveListener {

  void OfflineMsgReceive(List<QueryMessageBean> list, String target);
}
