// Stand-in for the Pangle (PAG) ad SDK app-open request (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest).
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
