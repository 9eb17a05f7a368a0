/*
 * Listener with one success hook that takes an int count and has no failure method.
 */
package com.selbelia.mpImSdk.Remote;

public interface OffLineMsgSyncListener {

  void  OnSuccess(int count);
}
