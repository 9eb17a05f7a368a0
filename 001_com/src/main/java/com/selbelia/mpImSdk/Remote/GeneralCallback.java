/*
 * Callback contract with no success payload; a failure carries a numeric code and a message.
 */
package com.selbelia.mpImSdk.Remote;

public interface GeneralCallback {
  void onFail(int code, String message);
  void onSuccess();
}
