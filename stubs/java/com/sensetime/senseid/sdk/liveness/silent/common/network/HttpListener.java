/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

/** Receives the outcome of a request. */
public interface HttpListener {
    void onFinished(HttpResult result);
}
