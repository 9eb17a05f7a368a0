// Stand-in for the Pangle (PAG) ad SDK rewarded request (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest).
package com.bytedance.sdk.openadsdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class PAGRewardedRequest {
    private final Map<String, Object> extraInfo = new HashMap<>();

    public void setExtraInfo(Map<String, Object> extra) {
        extraInfo.clear();
        if (extra != null) {
            extraInfo.putAll(extra);
        }
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
