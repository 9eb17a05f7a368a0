/*
 * Callback interface that receives a Status and a string payload.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.wepay.interfaces.Status;

public interface OnEvokeCallback {

    void onCallback(Status status, String data);
}
