/*
 * Listener that receives one SilentNotificationBean per call and has no failure method.
 */
package com.selbelia.mpImSdk.Remote;

import com.selbelia.mpImSdk.Bean.SilentNotificationBean;

public interface OnSilentNotificationReceiveListener {
  public void OnReceiveNotification(SilentNotificationBean bean) ;
}
