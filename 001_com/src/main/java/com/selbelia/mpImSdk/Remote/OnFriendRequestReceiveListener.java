/*
 * Listener with two hooks, each of which receives only an int count and no payload objects.
 */
package com.selbelia.mpImSdk.Remote;

public interface OnFriendRequestReceiveListener {
  // cnt 消息个数
  void FriendRequestReceive(int cnt);

  void GroupNotificationReceive(int cnt);
}
