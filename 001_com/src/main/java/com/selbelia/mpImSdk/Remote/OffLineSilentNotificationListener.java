/*
 * Listener that receives a batch of SilentNotificationBean items as one list and has no failure
 * method.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.SilentNotificationBean;

import java.util.List;

public interface OffLineSilentNotificationListener {
  public void onReceiveSilentNotification(List<SilentNotificationBean> list) ;
}
